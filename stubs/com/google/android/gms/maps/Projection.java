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

    /**
     * Ignores tilt and bearing, which Google Maps' visible region takes into account.
     */
    public VisibleRegion getVisibleRegion() {
        double worldPixels = 256 * Math.pow(2, camera.zoom);
        double halfLng = width / 2.0 * 360.0 / worldPixels;
        double phi = Math.toRadians(camera.target.latitude);
        double y = (1 - Math.log(Math.tan(Math.PI / 4 + phi / 2)) / Math.PI) / 2 * worldPixels;
        LatLng southwest = new LatLng(latitudeAt(y + height / 2.0, worldPixels), camera.target.longitude - halfLng);
        LatLng northeast = new LatLng(latitudeAt(y - height / 2.0, worldPixels), camera.target.longitude + halfLng);
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    private static double latitudeAt(double y, double worldPixels) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldPixels))));
    }
}
