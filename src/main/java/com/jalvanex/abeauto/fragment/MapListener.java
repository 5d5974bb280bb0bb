package com.jalvanex.abeauto.fragment;

import poi.data.model.PoiEntity;

/**
 * Callbacks from AbeMapFragment. Entity arguments are never null there.
 */
public interface MapListener {
    void onPoiInfoWindowClick(PoiEntity entity);
    void onPoiMarkerClick(PoiEntity entity);
    void onMapBlankClick();
}
