/*
 * Stand-in for Google Maps for Android's GoogleMap (com.google.android.gms.maps), a renderer that
 * can't be had here: it keeps its markers, circles, camera and listeners, tells the listeners of
 * its events, and draws nothing of its own.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GoogleMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private static final float MAX_ZOOM = 21f;

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final Map<String, Marker> markers = new LinkedHashMap<String, Marker>();
    private final Map<String, Circle> circles = new LinkedHashMap<String, Circle>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapClickListener mapClickListener;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;
    private boolean myLocationEnabled;
    private boolean trafficEnabled;
    private int nextId;

    GoogleMap(View view) {
        this.view = view;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public float getMaxZoomLevel() {
        // A fixed maximum, where in Google Maps it depends on map type and location.
        return MAX_ZOOM;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    public void moveCamera(CameraUpdate update) {
        // Applied at once, zoom unclamped and the listener told synchronously, unlike Google Maps.
        camera = update.move.apply(camera);
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        // No animation: the camera jumps and onFinish runs before this returns; onCancel is never
        // called.
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public Marker addMarker(MarkerOptions options) {
        final String id = "m" + (nextId++);
        Marker marker = new Marker(id, options, new Runnable() {
            @Override
            public void run() {
                markers.remove(id);
            }
        });
        markers.put(id, marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        final String id = "c" + (nextId++);
        Circle circle = new Circle(id, options, new Runnable() {
            @Override
            public void run() {
                circles.remove(id);
            }
        });
        circles.put(id, circle);
        return circle;
    }

    /** The markers on the map. */
    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers.values());
    }

    /** The circles on the map. */
    public List<Circle> getCircles() {
        return new ArrayList<Circle>(circles.values());
    }

    public void clear() {
        markers.clear();
        circles.clear();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** The device's last known location, when the my-location layer is on; else null. */
    public Location getMyLocation() {
        // Gives null with the layer off, where Google Maps throws IllegalStateException; else the
        // newest last-known location of enabled providers.
        if (!myLocationEnabled) {
            return null;
        }
        LocationManager manager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    /** What a tap on a marker does: its listener, then its info window's. */
    public void clickMarker(Marker marker) {
        // Unlike Google Maps, where a marker tap never reaches the info-window listener, a false
        // or absent marker listener leads straight to it.
        if ((markerClickListener == null || !markerClickListener.onMarkerClick(marker)) && infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /** What a tap on the map away from markers does. */
    public void clickMap(LatLng point) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    /** What a tap on the my-location button does. */
    public void clickMyLocationButton() {
        if (myLocationEnabled && myLocationButtonClickListener != null) {
            myLocationButtonClickListener.onMyLocationButtonClick();
        }
    }
}
