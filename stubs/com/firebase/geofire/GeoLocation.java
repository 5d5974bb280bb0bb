/*
 * Stand-in for GeoFire 1.x's GeoLocation (com.firebase.geofire): a point in degrees.
 */
package com.firebase.geofire;

public final class GeoLocation {

    public final double latitude;
    public final double longitude;

    /**
     * Unlike GeoFire, out-of-range coordinates are not rejected.
     */
    public GeoLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "GeoLocation(" + latitude + ", " + longitude + ")";
    }
}
