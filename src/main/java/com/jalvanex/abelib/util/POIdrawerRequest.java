/*
 * Holds one marker-drawing request: the location, the markers to draw, the ground overlays, and
 * flags for clearing the map first and for cancellation. The code that fills or reads the request
 * sets all of these public fields directly.
 */
package com.jalvanex.abelib.util;

import android.location.Location;

import com.jalvanex.abelib.util.POIDrawerHelperThread.AbeMarkerOption;

import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/*
* request for the poi drawer helper thread
*
*/
public class POIdrawerRequest {

    public Location mLocation;
    public final CopyOnWriteArrayList<AbeMarkerOption> mPoiToDrawList =
            new CopyOnWriteArrayList<AbeMarkerOption>();

    /**
     * The map is keyed by float, so overlays iterate in ascending key order, and a second overlay
     * with an equal key replaces the first.
     */
    public final TreeMap<Float, AbeMarkerOption> mGroundOverlayMap =
            new TreeMap<Float, AbeMarkerOption>();

    public boolean mDoesClearMapBefore = false;
    public boolean mIsCancelled = false;

    public POIdrawerRequest(Location pLocation, boolean pClearMap) {
        mLocation = pLocation;
        mDoesClearMapBefore = pClearMap;
    }

    public Location getLocation() {
        return mLocation;
    }

}
