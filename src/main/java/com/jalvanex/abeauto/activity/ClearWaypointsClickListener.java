/*
 * Empties the route model's point list on a tap and calls notifyChanged on the model; with no
 * route model the tap does nothing.
 */
package com.jalvanex.abeauto.activity;

import android.view.View;

final class ClearWaypointsClickListener implements View.OnClickListener {

    final CreateNewPoiMapActivity activity;

    ClearWaypointsClickListener(CreateNewPoiMapActivity parent) {
        activity = parent;
    }

    @Override
    public final void onClick(View v) {
        if (activity.routeModel != null) {
            activity.routeModel.points.clear();
            activity.routeModel.notifyChanged();
        }
    }
}
