/*
 * Stand-in for Google Maps for Android's Projection (com.google.android.gms.maps): the region the
 * camera shows, from its target and zoom and the view's size (Web Mercator, 256 px tiles).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public VisibleRegion getVisibleRegion() {
        double degreesPerPixel = 360.0 / (256 * Math.pow(2, camera.zoom));
        double halfLng = width / 2.0 * degreesPerPixel;
        double halfLat = height / 2.0 * degreesPerPixel * Math.cos(Math.toRadians(camera.target.latitude));
        LatLng southwest = new LatLng(camera.target.latitude - halfLat, camera.target.longitude - halfLng);
        LatLng northeast = new LatLng(camera.target.latitude + halfLat, camera.target.longitude + halfLng);
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }
}
