/*
 * Handles the create-POI request for CreateNewPoiActivity, showing the loading layout on start.
 * Both outcomes decrement the activity's shared requestState counter and hide the loader only at
 * zero. Success stores the returned geohash on the poi and returns the poi as the activity result.
 * Failure shows an error toast and finishes without setting a result.
 */
package com.jalvanex.abeauto.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.model.api.GeohashInfo;
import com.jalvanex.abelib.request.RequestTask;

final class PoiCreateListener implements RequestTask.RequestTaskListener {

    final CreateNewPoiActivity activity;

    PoiCreateListener(CreateNewPoiActivity parent) {
        activity = parent;
    }

    @Override
    public final void onRequestSuccess(Object result) {
        final GeohashInfo geohash = (GeohashInfo) result;
        activity.poi.geohash = geohash.geohash;
        // Example: with requestState 2, success leaves 1 and the loader stays visible, yet the
        // activity still finishes below.
        activity.requestState--;
        if (activity.requestState == 0) {
            activity.loadingLayout.setVisibility(View.GONE);
        }

        Toast.makeText(activity.getApplicationContext(), R.string.network_message_poi_created, Toast.LENGTH_SHORT).show();

        final Intent data = new Intent();
        data.putExtra("flag_intent_poi", activity.poi);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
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
        }

        Toast.makeText(activity.getApplicationContext(), R.string.network_message_poi_created_error, Toast.LENGTH_SHORT).show();

        activity.finish();
    }
}
