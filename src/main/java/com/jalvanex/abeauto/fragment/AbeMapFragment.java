/*
 * Shows points of interest on a map and keeps the camera on the device location. onActivityCreated
 * fetches the map, turns on its features, registers this fragment for clicks and builds the
 * POIDrawerHelper that draws the markers. When poiAdapter data changes, dataObserver posts to
 * uiHandler, and MapUpdateHandler then calls updateUILocation, which refreshes the markers and
 * moves the camera. Marker, info window and blank-map clicks become MapListener calls, with the
 * PoiEntity looked up by the drawer. onDetach unregisters the observer, and onDestroy tears down
 * the drawer, the map and any pending messages.
 */
package com.jalvanex.abeauto.fragment;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvanex.abeauto.adapter.MapQuery;
import com.jalvanex.abeauto.manager.MarkerBitmaps;
import com.jalvanex.abelib.fragmentHandler.ABaseFragmentHandler;
import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.POIDrawerHelper;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import poi.data.model.PoiEntity;

public class AbeMapFragment extends BaseMapFragment implements com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener,
        com.google.android.gms.maps.GoogleMap.OnMapClickListener, com.google.android.gms.maps.GoogleMap.OnMarkerClickListener, com.google.android.gms.maps.GoogleMap.OnMyLocationButtonClickListener {

    /**
     * Also used as the log tag by the observer and the update handler.
     */
    public static final String TAG = AbeMapFragment.class.getCanonicalName();
    /**
     * Runs on the main looper, so the map is updated on the UI thread; it receives the messages
     * posted by dataObserver.
     */
    @SuppressLint("HandlerLeak")
    final Handler uiHandler = new MapUpdateHandler(this, Looper.getMainLooper());
    /**
     * Must be set before any data-change message arrives, since the handler and updateUILocation
     * read it without a null check.
     */
    public MapQuery poiAdapter;
    /**
     * Fetched lazily through ensureMap; it is null before onActivityCreated and after onDestroy.
     */
    com.google.android.gms.maps.GoogleMap map;
    public AbeMapDataObserver dataObserver = new AbeMapDataObserver(this);
    private POIDrawerHelper drawerHelper;
    private MapListener listener;
    /**
     * While true, the next camera move is flat and faces north; onCreateView resets it so a
     * recreated view starts the same way.
     */
    private boolean firstUpdate = true;
    /**
     * Set once the camera's zoom equals the target zoom. While set, a different zoom is kept
     * instead of being reset; onMyLocationButtonClick clears it.
     */
    private boolean mapWasZoomed = false;

    /**
     * The handler must implement MapListener; otherwise a ClassCastException is thrown again with
     * this class's own message.
     */
    @Override
    public void onAttach(ABaseFragmentHandler handler) {
        ABELog.d(TAG, "onAttach");
        try {
            listener = (MapListener)handler;
        } catch (ClassCastException e) {
            throw new ClassCastException(ABaseFragmentHandler.class.getCanonicalName() + " must extends " + this.getClass().getCanonicalName() + "_EventListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ABELog.d(TAG, "onCreateView");
        View v = super.onCreateView(inflater, container, savedInstanceState);
        firstUpdate = true;
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ABELog.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        this.ensureMap();
        // Without a map or a fragment handler nothing is enabled and drawerHelper stays null, so
        // later clicks and refreshes skip the drawer.
        if(map != null && this.getFragmentHandler() != null) {
            // Enables map features and registers this fragment as the map's listener
            map.setMyLocationEnabled(true);
            map.setTrafficEnabled(true);
            map.setOnMarkerClickListener(this);
            map.setOnMyLocationButtonClickListener(this);
            map.setOnInfoWindowClickListener(this);
            map.setOnMapClickListener(this);
            map.getUiSettings().setZoomControlsEnabled(true);
            drawerHelper = new POIDrawerHelper(
                    this.getActivity().getApplicationContext(),
                    map,
                    MarkerBitmaps.getMarkerBitmaps(this.getResources()),
                    5000,
                    10,
                    null);
        }

    }

    @Override
    public final boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
        ABELog.d(TAG, "onMarkerClick marker = " + marker);
        if(drawerHelper != null) {
            PoiEntity entity = drawerHelper.getEntity(marker);
            if(listener != null && entity != null) {
                listener.onPoiMarkerClick(entity);
            }
        }
        // Returning false lets the map still run its default marker-click behavior.
        return false;
    }

    @Override
    public final boolean onMyLocationButtonClick() {
        mapWasZoomed = false;
        // Clearing the flag makes the next updateUILocation go back to the target zoom; returning
        // false keeps the map's default move to the user's location.
        return false;
    }

    @Override
    public final void onInfoWindowClick(com.google.android.gms.maps.model.Marker marker) {
        ABELog.d(TAG, "onInfoWindowClick marker = " + marker);
        if(drawerHelper != null) {
            PoiEntity entity = drawerHelper.getEntity(marker);
            if(listener != null && entity != null) {
                listener.onPoiInfoWindowClick(entity);
            }
        }
    }

    @Override
    public final void onMapClick(LatLng latLng) {
        ABELog.d(TAG, "onMapClick point = " + latLng);
        if(listener != null) {
            listener.onMapBlankClick();
        }
    }

    @Override
    public void onDetach() {
        ABELog.d(TAG, "onDetach");
        // The adapter may never have been assigned, so there may be no registration to undo.
        if(poiAdapter != null) {
            poiAdapter.unregisterObserver(dataObserver);
        }

        super.onDetach();
    }

    @Override
    public void onDestroy() {
        ABELog.d(TAG, "onDestroy unregister observer, mMap : " + map);
        if(drawerHelper != null) {
            // Reset while the map still exists, before map.clear() runs and the field is cleared.
            drawerHelper.reset();
        }

        if(map != null) {
            map.clear();
            map = null;
        }

        if(drawerHelper != null) {
            drawerHelper.onDestroy();
        }

        // Drops pending update messages so that updateUILocation is not called after teardown.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Called before each use of the map, so a map that was not ready the first time is tried again
     * later.
     */
    private void ensureMap() {
        if(map == null) {
            map = this.getMap();
        }

    }

    /**
     * Called by MapUpdateHandler. It refreshes the POI markers for the location, passing
     * forceRefresh only to the drawer, and then moves the camera at once without animation.
     */
    final void updateUILocation(Location location, boolean forceRefresh) {
        ABELog.d(TAG, "updateUILocation forceRefresh = " + forceRefresh);
        if(location != null) {
            ABELog.e(TAG, "updateUILocation location NOT null = " + location);
            ABELog.d(TAG, "updateUILocation mMapWasZoomed= " + mapWasZoomed);
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            float speed = location.getSpeed();
            ABELog.e(TAG, "updateUILocation speed = " + speed);
            LatLng currentLocation = new LatLng(lat, lng);
            if(drawerHelper != null) {
                drawerHelper.refreshData(location, forceRefresh, false);
            }

            this.ensureMap();
            if(map != null) {
                // Target zoom is 7 below the map's maximum; if that is 21, the camera aims for 14.
                float zoomToReach = map.getMaxZoomLevel() - 7.0F;
                // Example with a maximum of 21: once the camera sits at 14 the flag is set; if the
                // user then zooms to 16, 16 is kept on every update until the location button is
                // pressed.
                if(map.getCameraPosition().zoom == zoomToReach) {
                    mapWasZoomed = true;
                } else if(mapWasZoomed) {
                    zoomToReach = map.getCameraPosition().zoom;
                }
                float bearing = location.getBearing();
                // Below 0.5 m/s the reported bearing is ignored and the map faces north.
                if(speed < 0.5F) {
                    bearing = 0.0F;
                }
                ABELog.d(TAG, "updateUILocation bearing= " + bearing);
                // 30 up to 19.44 m/s (70 km/h), then rising with speed, capped at 90
                float tilt = Math.min(Math.max(speed - 19.44F, 0.0F) * 1.2F + 30.0F, 90.0F);

                // Example: at 25 m/s the tilt is (25 - 19.44) * 1.2 + 30 = 36.67 degrees; the 90
                // cap is reached from about 69.44 m/s.
                ABELog.d(TAG, "updateUILocation tilt= " + tilt);
                // The first move after the view is created ignores both bearing and tilt.
                if(firstUpdate) {
                    firstUpdate = false;
                    bearing = 0.0F;
                    tilt = 0.0F;
                }

                CameraPosition cameraPosition = CameraPosition.builder().target(currentLocation).bearing(bearing)
                        .zoom(zoomToReach).tilt(tilt).build();
                // moveCamera jumps straight to the new position, so repeated updates do not stack
                // animations.
                map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(cameraPosition));
            }

        } else {
            // A null location moves nothing, but forceRefresh is still cleared below.
            ABELog.e(TAG, "updateUILocation location IS null");
        }
        // Cleared after every call. The handler passes it as forceRefresh, so a forced refresh
        // happens only once per setting.
        poiAdapter.forceRefresh = false;
    }
}
