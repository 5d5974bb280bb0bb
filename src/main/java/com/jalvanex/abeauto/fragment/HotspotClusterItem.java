/*
 * Cluster item that wraps a POI. Its position is copied from the POI's latitude and longitude at
 * construction, so later changes to the entity do not move it. The POI is kept so
 * SpeedClusterRenderer can style and title the marker.
 */
package com.jalvanex.abeauto.fragment;

import com.google.android.gms.maps.model.LatLng;

import poi.data.model.PoiEntity;

public final class HotspotClusterItem implements com.google.maps.android.clustering.ClusterItem {
    private final LatLng position;
    PoiEntity poi;
    final MapFragment mapFragment;

    public HotspotClusterItem(MapFragment mapFragment, PoiEntity poiEntity) {
        this.mapFragment = mapFragment;
        poi = poiEntity;
        position = new LatLng(poiEntity.latitude, poiEntity.longitude);
    }

    @Override
    public final LatLng getPosition() {
        return position;
    }

}
