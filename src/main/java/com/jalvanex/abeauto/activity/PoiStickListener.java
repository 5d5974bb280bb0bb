/*
 * Handles the stick request of CreateNewPoiActivity through the shared requestState counter. Each
 * outcome decrements the counter, and only the outcome that brings it to zero hides the loader and
 * finishes the activity. A success at zero returns the poi with RESULT_OK, while a failure at zero
 * finishes with no result set here.
 */
package com.jalvanex.abeauto.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.jalvanex.abeauto.R;
import com.jalvanex.abelib.request.RequestTask;

final class PoiStickListener implements RequestTask.RequestTaskListener {

    final CreateNewPoiActivity activity;

    PoiStickListener(CreateNewPoiActivity parent) {
        activity = parent;
    }

    @Override
    public final void onRequestSuccess(Object result) {
        activity.requestState--;

        if (activity.requestState == 0) {
            activity.loadingLayout.setVisibility(View.GONE);

            Intent data = new Intent();
            data.putExtra("flag_intent_poi", activity.poi);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }

        // The toast shows after every success, even when other pending requests keep the activity
        // open.
        Toast.makeText(activity.getApplicationContext(), R.string.network_message_poi_stick, Toast.LENGTH_SHORT).show();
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

            activity.finish();
        }

        Toast.makeText(activity.getApplicationContext(), R.string.network_message_poi_stick_error, Toast.LENGTH_SHORT).show();
    }
}
