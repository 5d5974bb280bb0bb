/*
 * Holds one alert refresh request: a location, the current road names and whether the refresh is
 * forced.
 */
package com.jalvanex.abelib.util;

import android.location.Location;

import java.util.List;

public class AlertRequest {

    private final String TAG = AlertRequest.class.getCanonicalName();
    
    private Location mLocation;
    private boolean  mForceRefresh;
    private boolean mIsInvalidate = false;
    private List<String> mCurrentRouteNames;
    
    public AlertRequest(final Location loc, final List<String> currentRouteNames, final boolean forceRefresh) {
        mLocation = loc;
        mForceRefresh = forceRefresh;
        mCurrentRouteNames = currentRouteNames;
    }
    
    /**
     * The flag only moves from false to true; nothing here resets it, so an invalidated request
     * stays invalidated.
     */
    public void invalidate() {
        mIsInvalidate = true;
    }
    
    public boolean isInvalidate() {
        return mIsInvalidate;
    }

    public Location getLocation() {
        return mLocation;
    }

    public boolean doesForceRefresh() {
        return mForceRefresh;
    }

    public List<String> getRoadName() {
        return mCurrentRouteNames;
    }

    
}
