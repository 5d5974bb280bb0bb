/*
 * Base holder for one collection of POIs, used by both the fixed and the transient singletons.
 */
package com.jalvanex.abelib.business;

import poi.data.model.PoiEntity;

import java.util.Collection;

public abstract class Hotspot {

    private static final String TAG = Hotspot.class.toString();

    private Collection<PoiEntity> mHotspots = null;

    public Collection<PoiEntity> getHotspotCollection() {
        return mHotspots;
    }

    /**
     * Set new list of {@link PoiEntity}
     *
     * @param newData The list of hotspots to use
     */
    public synchronized void setHotspot(Collection<PoiEntity> newData) {
        // Null input is ignored, so once a collection is set it can never go back to null. The
        // caller's collection object itself is stored.
        if (newData != null) {
            mHotspots = newData;
        }
    }

    /**
     * Returns true only while no collection has been set, so an empty collection does not count as
     * empty here.
     */
    public boolean isEmpty() {
        boolean result = false;
        if (getHotspotCollection() == null) {
            result = true;
        }
        return result;
    }
}
