/*
 * Replaces the activity's geoCodings list with the new results and tells the adapter to refresh.
 * The list is cleared first, so a null result leaves it empty.
 */
package com.jalvanex.abeauto.activity;

import com.jalvanex.abelib.util.ABELog;

import java.util.ArrayList;

final class GeocodingResultRunnable implements Runnable {

    final CreateNewPoiMapActivity activity;

    final ArrayList results;

    GeocodingResultRunnable(CreateNewPoiMapActivity parent, ArrayList r) {
        activity = parent;
        results = r;
    }

    @Override
    public final void run() {
        activity.geoCodings.clear();

        if (results != null) {
            ABELog.d(CreateNewPoiMapActivity.TAG, "onObtainedGeocoding on result obtained res size = " + results.size());
            activity.geoCodings.addAll(results);
        }

        activity.adapter.notifyDataSetChanged();
    }
}
