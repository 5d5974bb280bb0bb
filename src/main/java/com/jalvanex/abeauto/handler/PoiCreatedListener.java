package com.jalvanex.abeauto.handler;

import android.widget.Toast;

import com.jalvanex.abeauto.R;
import com.jalvanex.abelib.request.RequestTask;

/**
 * Reports the outcome of creating a POI with a toast. On success the map is redrawn even when there
 * is no context for the toast.
 */
final class PoiCreatedListener implements RequestTask.RequestTaskListener {

    final MainFragmentHandler handler;

    PoiCreatedListener(MainFragmentHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestSuccess(Object result) {
        // No context means no toast; the success path still goes on.
        if(handler.getApplicationContext() != null)
            Toast.makeText(handler.getApplicationContext(), R.string.network_message_poi_created, Toast.LENGTH_SHORT).show();

        handler.showRoadInfo();
    }

    @Override
    public void onRequestFailed(Exception exception) {
        if(handler.getApplicationContext() != null)
            Toast.makeText(handler.getApplicationContext(), R.string.network_message_poi_created_error, Toast.LENGTH_SHORT).show();
    }
}
