/*
 * Decides when to rebuild the POI layer for a location and hands the work to a background
 * POIDrawerHelperThread, whose results POIDrawerHelperMain draws on the map. The constructor wires
 * the two together around one marker map, which the main dispatcher fills and getEntity reads
 * back. refreshData cancels the running requests and queues a new one only when doesRefresh allows
 * it. It then keeps that location as the reference for the next distance check.
 */
package com.jalvanex.abelib.util;

import poi.data.model.PoiEntity;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.util.SparseArray;

import com.jalvanex.abelib.util.POIDrawerHelperThread.AbeMarkerOption;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.Map;

public class POIDrawerHelper {

    private static final String TAG = POIDrawerHelper.class.getCanonicalName();
    private final POIDrawerHelperThread mThread;
    private final int mDisplayDistanceLimit;
    private POIDrawerHelperMain mMainDispatcher;

    /**
     * Shared with POIDrawerHelperMain: the keys are marker or circle ids and the values are the
     * drawn options with their entity.
     */
    private final Map<String, AbeMarkerOption> mMarkerMap = new HashMap<>();
    /**
     * Location of the last accepted refresh; null before the first one and after reset.
     */
    private Location mLastLocation;

    public POIDrawerHelper(Context context,
                           GoogleMap map,
                           SparseArray<Bitmap> markersBitmapMap,
                           int displayDistanceLimit,
                           int displayCountLimit,
                           POIDrawerHelperMain.POIDrawerHelper_listener listener) {
        ABELog.d(TAG, "POIDrawerHelper ctrs");
        mMainDispatcher = new POIDrawerHelperMain(context, map, mMarkerMap, listener);

        mThread = new POIDrawerHelperThread(context,
                mMainDispatcher,
                markersBitmapMap,
                displayDistanceLimit,
                displayCountLimit);
        // Starts the worker thread, so the helper accepts requests as soon as it is constructed.
        mThread.init();

        mDisplayDistanceLimit = displayDistanceLimit;
    }

    public void onDestroy() {
        mThread.quit();
        mMainDispatcher.onDestroy();
    }

    public void refreshData(Location location, boolean forceRefresh, boolean clearMapBeforeDrawing) {
        if (doesRefresh(location, forceRefresh)) {
            mLastLocation = location;
            // Flags older requests as cancelled so the worker stops them at its next check, then
            // queues the new one behind them.
            mThread.cancelAllRunningRequests();
            mThread.addRequest(new POIdrawerRequest(location, clearMapBeforeDrawing));
        }
    }

    private boolean doesRefresh(Location location, boolean forceRefresh) {
        boolean doesRefresh;
        if (forceRefresh) {
            ABELog.e(TAG, "refreshData do refresh");
            doesRefresh = true;
        } else {
            // With no current or no previous location the distance stays at Float.MAX_VALUE, which
            // passes the threshold, so only a running request can block the refresh.
            float distance = Float.MAX_VALUE;
            if (location != null && mLastLocation != null) {
                distance = location.distanceTo(mLastLocation);
            }
            ABELog.d(TAG, "refreshData distance = " + distance);
            ABELog.d(TAG, "refreshData forceRefresh = " + forceRefresh);

            // If user has moved to more than half the display area then refresh
            if (mThread.isThereARunningRequest() || distance <= (mDisplayDistanceLimit / 2)) {
                // Reached while the worker still holds a request or the move is at most half the
                // limit; e.g. with a limit of 2000 the threshold is 2000 / 2 = 1000 m (integer
                // division), so a move of 800 m is skipped and one of 1200 m refreshes.
                ABELog.e(TAG, "refreshData don't refresh");
                doesRefresh = false;
            } else {
                ABELog.e(TAG, "refreshData do refresh");
                doesRefresh = true;
            }
        }
        return doesRefresh;
    }

    public void reset() {
        // Clearing the reference makes the next non-forced refreshData pass the distance check.
        mLastLocation = null;
    }

    public PoiEntity getEntity(Marker marker) {
        ABELog.e(TAG, "getEntity id : " + marker.getId());
        // Finds only entries that updateMapWithPoi has put into the shared map on the main thread.
        AbeMarkerOption abeMarkerOption = mMarkerMap.get(marker.getId());

        // Returns null for a marker whose id is not a key in the map.
        return abeMarkerOption != null ? abeMarkerOption.mAbePoiEntity : null;
    }
}
