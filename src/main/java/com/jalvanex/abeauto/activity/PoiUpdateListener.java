/*
 * Handles the update request of CreateNewPoiActivity through the shared requestState counter. Each
 * outcome decrements the counter and shows a toast. Only the outcome that reaches zero hides the
 * loader and finishes the activity.
 */
package com.jalvanex.abeauto.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.jalvanex.abeauto.R;
import com.jalvanex.abelib.request.RequestTask;

final class PoiUpdateListener implements RequestTask.RequestTaskListener {

    final CreateNewPoiActivity activity;

    PoiUpdateListener(CreateNewPoiActivity parent) {
        activity = parent;
    }

    @Override
    public final void onRequestSuccess(Object result) {
        activity.requestState--;

        Toast.makeText(activity.getApplicationContext(), R.string.network_message_poi_update, Toast.LENGTH_SHORT).show();

        // Example: with requestState 2, the first success leaves 1 and only shows the toast. The
        // second reaches 0 and returns the poi under "flag_intent_poi" with RESULT_OK.
        if (activity.requestState == 0) {
            activity.loadingLayout.setVisibility(View.GONE);


            Intent data = new Intent();
            data.putExtra("flag_intent_poi", activity.poi);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    @Override
    public final void onRequestStart() {
        activity.loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onRequestFailed(Exception exception) {
        activity.requestState--;

        if (activity.requestState == 0) {
            activity.loadingLayout.setVisibility(View.GONE);

            // A failure that reaches zero finishes without setting a result here, even if earlier
            // requests succeeded.
            activity.finish();
        }

        Toast.makeText(activity.getApplicationContext(), R.string.network_message_poi_update_error, Toast.LENGTH_SHORT).show();
    }
}
