/*
 * Stand-in for Google Maps for Android's Circle (com.google.android.gms.maps.model): a circle the
 * GoogleMap stand-in holds.
 */
package com.google.android.gms.maps.model;

public final class Circle {

    private final String id;
    private final CircleOptions options;
    private final Runnable onRemove;

    public Circle(String id, CircleOptions options, Runnable onRemove) {
        this.id = id;
        this.options = options;
        this.onRemove = onRemove;
    }

    public String getId() {
        return id;
    }

    public LatLng getCenter() {
        return options.getCenter();
    }

    public double getRadius() {
        return options.getRadius();
    }

    public void remove() {
        onRemove.run();
    }
}
