package com.jalvanex.abeauto.fragment;

import com.jalvanex.abelib.util.ABELog;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

/**
 * Map fragment that forwards camera changes to cameraListener and hands tapped markers to
 * poiDrawerHelper.
 */
public class MarkerMapFragment extends DangerMapFragment implements com.google.android.gms.maps.j, com.google.android.gms.maps.k, com.google.android.gms.maps.m {

    private static final String logTag = MarkerMapFragment.class.getCanonicalName();
    public CameraMoveListener cameraListener;

    @Override
    protected final void refreshData() {
        map.c();
        updateDangerMarkers(adapter.location);
        updateUILocation(adapter.location, adapter.locationDetails);
    }

    @Override
    protected final void initMap() {
        // The listeners are registered only once, when the map is first created.
        if (map == null) {
            map = createMap();
            map.a((com.google.android.gms.maps.m) this);
            map.a((com.google.android.gms.maps.k) this);
            map.e().a(true);
            map.e().a();
            map.a((com.google.android.gms.maps.j) this);
        }
    }

    @Override
    public final void a(CameraPosition cameraPosition) {
        ABELog.d(logTag, "onCameraChange position lat = " + cameraPosition.target.latitude);
        if (cameraListener != null) {
            cameraListener.onCameraMoved(cameraPosition.target);
        }
    }

    @Override
    public void onElementsDrawn() {
    }

    @Override
    public final void b(final Marker marker) {
        ABELog.d(logTag, "onInfoWindowClick marker = " + marker);
        // When poiDrawerHelper is unset, the tap is only logged.
        if (poiDrawerHelper != null) {
            poiDrawerHelper.getEntity(marker);
        }
    }

    /**
     * Returns false, leaving the click unconsumed, and ignores the result of getEntity.
     */
    @Override
    public final boolean a(final Marker marker) {
        ABELog.d(logTag, "onMarkerClick marker = " + marker);
        if (poiDrawerHelper != null) {
            poiDrawerHelper.getEntity(marker);
        }
        return false;
    }
}
