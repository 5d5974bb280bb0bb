package com.jalvanex.abeauto.manager;

import android.graphics.Bitmap;

/**
 * Represent a marker (poi) on the map
 */
public final class MapMarker {

    // bitmap to display for this marker
    public Bitmap bitmap;

    // type of bitmap
    public MarkerType type;
}
