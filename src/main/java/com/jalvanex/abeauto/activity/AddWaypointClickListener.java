/*
 * Appends the activity's current map position to the route model's point list on a tap, then calls
 * notifyChanged on the model.
 */
package com.jalvanex.abeauto.activity;

import android.view.View;

import com.jalvanex.abelib.util.ABELog;

final class AddWaypointClickListener implements View.OnClickListener {

    final CreateNewPoiMapActivity activity;

    AddWaypointClickListener(CreateNewPoiMapActivity parent) {
        activity = parent;
    }

    @Override
    public final void onClick(View v) {
        ABELog.d(CreateNewPoiMapActivity.TAG, "mAddWaypoint clicked lat :" + activity.currentLatLng.latitude + ", lng : " + activity.currentLatLng.longitude);

        // With no route model the tap does nothing, and notifyChanged runs after the add so it
        // reports the new point.
        if (activity.routeModel != null) {
            activity.routeModel.points.add(activity.currentLatLng);
            activity.routeModel.notifyChanged();
        }
    }
}
