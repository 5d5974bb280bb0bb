/*
 * Rebuilds MapFragment's cluster items for a visible region. It clears the cluster manager, copies
 * the HotspotFixed collection, and adds an item for each POI inside the given bounds. It then
 * posts a ClusterRunnable to the fragment's handler, so clustering runs on that handler's thread.
 * The request id only labels log lines. An interrupt stops the scan early, but the items added so
 * far are still clustered.
 */
package com.jalvanex.abeauto.fragment;

import com.jalvanex.abelib.business.HotspotFixed;
import com.jalvanex.abelib.util.ABELog;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Iterator;

import poi.data.model.PoiEntity;

final class HotspotsOnScreenRunnable
        implements Runnable {
    final MapFragment mapFragment;
    private LatLngBounds bounds;
    private int requestId;

    public HotspotsOnScreenRunnable(MapFragment mapFragment, LatLngBounds latLngBounds, int i) {
        this.mapFragment = mapFragment;
        bounds = latLngBounds;
        requestId = i;
    }

    @Override
    public final void run() {
        ABELog.d(MapFragment.TAG, "mGetHotspotOnScreenRunnable start runnable : " + requestId + ", NE: " + bounds.northeast + ", SW : " + bounds.southwest);
        // Clearing first means the manager ends up holding only POIs inside the new bounds.
        mapFragment.clusterManager.clearItems();
        // Iterates over a snapshot, so changes to the shared collection during the scan do not
        // affect this pass.
        ArrayList arrayList = new ArrayList(HotspotFixed.getInstance().getHotspotCollection());
        Iterator iterator = arrayList.iterator();
        int j = 0;
        while (iterator.hasNext()) {
            PoiEntity poi = (PoiEntity) iterator.next();
            // Thread.interrupted() also clears the interrupt flag. A true result, or the manager
            // turning null, falls through to the break below.
            if (!Thread.interrupted() && mapFragment.clusterManager != null) {
                LatLng position = new LatLng(poi.latitude, poi.longitude);
                try {
                    // Example: with SW (0,0) and NE (10,10), a POI at (5,5) is added and one at
                    // (11,5) is skipped. An exception for a single POI is logged and the scan
                    // moves on to the next one.
                    if (bounds.contains(position)) {
                        HotspotClusterItem poifixedclusteritem = new HotspotClusterItem(mapFragment, poi);
                        ABELog.d(MapFragment.TAG, "GetHotspotOnScreenRunnable, item speed : " + poifixedclusteritem.poi.speed + ", item :" + poifixedclusteritem + ", hotspot :" + poi);
                        j++;
                        mapFragment.clusterManager.addItem(poifixedclusteritem);
                    }
                    continue;
                } catch (Exception e) {
                    ABELog.d(MapFragment.TAG, "mGetHotspotOnScreenRunnable, exception", e);
                    continue;
                }
            }
            ABELog.d(MapFragment.TAG, "mGetHotspotOnScreenRunnable thread interrupted for :" + requestId);
            break;
        }
        ABELog.d(MapFragment.TAG, "mGetHotspotOnScreenRunnable finish, Poi count : " + j);
        // Posted even after an interrupt, so a partial set is still clustered.
        mapFragment.handler.post(new ClusterRunnable(this));
    }
}
