/*
 * Routes location updates through a road detector and an alert dispatcher, with the alert
 * dispatcher limited to DISPLAY_DISTANCE_LIMIT. Each new location goes first to the road detector,
 * then to the alert dispatcher together with the detector's current road names. A road-name change
 * re-runs the alert refresh, forced, on the last stored location.
 */
package com.jalvanex.abelib.util;

import android.location.Location;

import com.jalvanex.abelib.dispatcher.AlertDetectorDispatcher;
import com.jalvanex.abelib.dispatcher.RoadDetectorDispatcher;
import com.jalvanex.abelib.service.AbeService;

/**
 * This class manages the service
 *
 */
public class ABEserviceHelper {

    public static final int DISPLAY_DISTANCE_LIMIT = 5000;

    private AbeService mService;
    private AlertDetectorDispatcher mPoiFilter;
    private RoadDetectorDispatcher mRoadDetector;
    private Location mLastReceivedLocation;

    public ABEserviceHelper(AbeService service) {
        mService = service;
        mPoiFilter = new AlertDetectorDispatcher(mService, DISPLAY_DISTANCE_LIMIT);
        mRoadDetector = new RoadDetectorDispatcher(this);
    }

    public void init() {
        mPoiFilter.init();
        mRoadDetector.init();
    }

    public void finish() {
        mRoadDetector.quit();
        mPoiFilter.quit();
    }

    public void onPositionChanged(Location loc) {
        mLastReceivedLocation = loc;
        mRoadDetector.refreshRequested(loc, false);
        mPoiFilter.refreshRequested(loc, mRoadDetector.getCurrentRoadNames(), false);
    }

    public void onRoadNameChanged() {
        // Before the first onPositionChanged call, mLastReceivedLocation is still null and is
        // passed on as null.
        mPoiFilter.refreshRequested(mLastReceivedLocation, mRoadDetector.getCurrentRoadNames(), true);
    }
}
