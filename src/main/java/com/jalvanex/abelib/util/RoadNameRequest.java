/*
 * Carries a location for a road name lookup, its creation time, and a one-way invalidation flag
 * that stays set for the life of the object once set.
 */
package com.jalvanex.abelib.util;

import android.location.Location;

/*
 * Objet de requete de nom de route
 */
public class RoadNameRequest {
    private Location mLocation;
    private long mTimeStart;
    private boolean mIsInvalidate = false;

    public RoadNameRequest(Location pLocation) {
        mLocation = pLocation;
        mTimeStart = System.currentTimeMillis();
    }

    public void invalidate() {
        mIsInvalidate = true;
    }

    public boolean isInvalidate() {
        return mIsInvalidate;
    }

    public Location getLocation() {
        return mLocation;
    }

    public long getCreationTime() {
        return mTimeStart;
    }
}
