/*
 * Receives the result of a Graph API request for the share activity, logs success or failure
 * through the Fabric logger, then hides the loading container and closes the activity.
 */
package com.jalvanex.abeauto.activity;

import android.view.View;

import com.jalvanex.abelib.util.ABELog;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

final class FacebookPostCallback implements GraphRequest.Callback {

    final FacebookShareActivity activity;

    FacebookPostCallback(FacebookShareActivity parent) {
        activity = parent;
    }

    @Override
    public final void onCompleted(GraphResponse response) {
        ABELog.v(FacebookShareActivity.TAG, "onCompleted :" + response);

        // A null error counts as success; either way the activity finishes, so a failed post
        // offers no retry here.
        if (response.getError() == null) {
            io.fabric.sdk.android.Fabric.getLogger().log(0, FacebookShareActivity.TAG, "success posting image");
        } else {
            io.fabric.sdk.android.Fabric.getLogger().log(0, FacebookShareActivity.TAG, "error posting image");
        }
        activity.loadContainer.setVisibility(View.GONE);
        activity.finish();
    }
}
