/*
 * Stand-in for android-maps-utils' DefaultClusterRenderer (com.google.maps.android.clustering.view):
 * draws a cluster item as a marker at its position, which subclasses dress in
 * onBeforeClusterItemRendered, and takes its markers off the map on onRemove.
 */
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.List;

public class DefaultClusterRenderer<T extends ClusterItem> {

    private final GoogleMap map;
    private final List<Marker> markers = new ArrayList<Marker>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    /**
     * Public and synchronous here; the library has no render method and draws markers from
     * background work.
     */
    public Marker render(T item) {
        MarkerOptions options = new MarkerOptions().position(item.getPosition());
        onBeforeClusterItemRendered(item, options);
        Marker marker = map.addMarker(options);
        markers.add(marker);
        return marker;
    }

    /** Takes off the map every marker this renderer drew. */
    public void onRemove() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }
}
