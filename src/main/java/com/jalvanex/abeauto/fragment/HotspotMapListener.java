/*
 * Map interaction callbacks: a hotspot click delivers the clicked POI, and a map click delivers
 * the clicked LatLng.
 */
package com.jalvanex.abeauto.fragment;

import com.google.android.gms.maps.model.LatLng;

import poi.data.model.PoiEntity;

public interface HotspotMapListener {
    void onHotspotClick(PoiEntity poiEntity);

    void onMapClick(LatLng latLng);
}
