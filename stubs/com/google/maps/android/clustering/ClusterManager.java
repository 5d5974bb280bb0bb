/*
 * Stand-in for android-maps-utils' ClusterManager (com.google.maps.android.clustering): keeps the
 * items and has its renderer draw each one as a marker on the GoogleMap stand-in; it groups none.
 */
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener,
        GoogleMap.OnInfoWindowClickListener {

    public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
        void onClusterItemInfoWindowClick(T item);
    }

    private final GoogleMap map;
    private final List<T> items = new ArrayList<T>();
    private final Map<String, T> itemsByMarker = new HashMap<String, T>();
    private final List<Marker> markers = new ArrayList<Marker>();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterItemInfoWindowClickListener<T> infoWindowClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        this.renderer = new DefaultClusterRenderer<T>(context, map, this);
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        // The old renderer's onRemove is not called, unlike the library; cluster still removes its
        // markers.
        this.renderer = renderer;
        cluster();
    }

    public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
        infoWindowClickListener = listener;
    }

    public synchronized void addItem(T item) {
        items.add(item);
    }

    public synchronized void clearItems() {
        items.clear();
    }

    /** Draws the items again, each as one marker. */
    public synchronized void cluster() {
        // Runs synchronously on the calling thread; the library clusters and renders in background
        // tasks.
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        itemsByMarker.clear();
        for (T item : items) {
            Marker marker = renderer.render(item);
            markers.add(marker);
            itemsByMarker.put(marker.getId(), item);
        }
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        // Redraws on every camera change; the library reclusters only when zoom changes.
        cluster();
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        T item = itemsByMarker.get(marker.getId());
        if (item != null && infoWindowClickListener != null) {
            infoWindowClickListener.onClusterItemInfoWindowClick(item);
        }
    }
}
