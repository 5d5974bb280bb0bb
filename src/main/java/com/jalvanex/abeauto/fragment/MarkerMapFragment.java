/*
 * Interactive danger map: initMap sets up the map once, with zoom controls on and this fragment as
 * marker, info window and camera listener. refreshData clears the map and redraws the danger
 * markers and the user location from the adapter. Each camera change forwards the new target to
 * cameraListener when one is set, and marker or info window clicks hand the marker to
 * poiDrawerHelper.
 */
package com.jalvanex.abeauto.fragment;

import com.jalvanex.abelib.util.ABELog;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

public class MarkerMapFragment extends DangerMapFragment implements com.google.android.gms.maps.GoogleMap.OnCameraChangeListener,
        com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener, com.google.android.gms.maps.GoogleMap.OnMarkerClickListener {

    private static final String logTag = MarkerMapFragment.class.getCanonicalName();
    public CameraMoveListener cameraListener;

    @Override
    protected final void refreshData() {
        // Clearing first removes every marker, so the redraw does not stack duplicates on the old
        // ones.
        map.clear();
        updateDangerMarkers(adapter.location);
        updateUILocation(adapter.location, adapter.enabled);
    }

    @Override
    protected final void initMap() {
        if (map == null) {
            map = getMap();
            map.setOnMarkerClickListener(this);
            map.setOnInfoWindowClickListener(this);
            map.getUiSettings().setZoomControlsEnabled(true);
            map.setOnCameraChangeListener(this);
        }
    }

    @Override
    public final void onCameraChange(CameraPosition cameraPosition) {
        ABELog.d(logTag, "onCameraChange position lat = " + cameraPosition.target.latitude);
        if (cameraListener != null) {
            cameraListener.onCameraMoved(cameraPosition.target);
        }
    }

    @Override
    public void onElementsDrawn() {
    }

    @Override
    public final void onInfoWindowClick(final Marker marker) {
        ABELog.d(logTag, "onInfoWindowClick marker = " + marker);
        if (poiDrawerHelper != null) {
            poiDrawerHelper.getEntity(marker);
        }
    }

    @Override
    public final boolean onMarkerClick(final Marker marker) {
        ABELog.d(logTag, "onMarkerClick marker = " + marker);
        if (poiDrawerHelper != null) {
            poiDrawerHelper.getEntity(marker);
        }
        // Returning false keeps the map's default click behaviour, which shows the info window and
        // moves the camera to the marker.
        return false;
    }
}
