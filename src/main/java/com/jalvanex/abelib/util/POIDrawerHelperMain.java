/*
 * Applies finished POI requests to the GoogleMap on the main looper. addRequest wraps each request
 * in a RequestRunnable and posts it to a main-thread Handler. The runnable calls updateMapWithPoi,
 * which may first clear the map. It then adds a marker or a circle for each entity not yet drawn,
 * removes those the request no longer lists, and notifies the listener. The marker map it edits is
 * owned by POIDrawerHelper, which looks entities up in it.
 */
package com.jalvanex.abelib.util;

import poi.data.model.PoiEntity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.jalvanex.abelib.R;
import com.jalvanex.abelib.util.POIDrawerHelperThread.AbeMarkerOption;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * This class displays the points of interest on the map in main thread.
 */
public class POIDrawerHelperMain {

    static final String TAG = POIDrawerHelperMain.class.getCanonicalName();

    /**
     * Main thread Handler
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private GoogleMap mMap;
    private POIDrawerHelper_listener mListener;
    /**
     * Written only by updateMapWithPoi, on the main thread; POIDrawerHelper.getEntity reads it.
     */
    private final Map<String, AbeMarkerOption> mMarkerMap;
    private Context mContext;

    public POIDrawerHelperMain(Context context,
                               GoogleMap map,
                               Map<String, AbeMarkerOption> markerMap,
                               POIDrawerHelper_listener listener) {
        super();
        mContext = context;
        mMap = map;
        mMarkerMap = markerMap;
        mListener = listener;
    }

    /**
     * Drops the requests still waiting; addRequest drops any later one.
     */
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        // Without a listener, a runnable that is already running still draws but no longer
        // notifies.
        mListener = null;
    }

    /**
     * Static nested class that holds the dispatcher explicitly, so each posted runnable carries
     * exactly one request to updateMapWithPoi.
     */
    static class RequestRunnable implements Runnable {

        private POIdrawerRequest mRequest;
        final POIDrawerHelperMain main;

        public RequestRunnable(POIDrawerHelperMain main, POIdrawerRequest request) {
            this.main = main;
            mRequest = request;
        }

        @Override
        public void run() {
            ABELog.d(TAG, "run");
            main.updateMapWithPoi(mRequest);
        }
    }

    public void addRequest(POIdrawerRequest request) {
        ABELog.d(TAG, "addRequest");
        RequestRunnable runnable = new RequestRunnable(this, request);
        // Read into a local once, so the null check and the post use the same handler reference.
        Handler handler = mHandler;
        if (handler != null) {
            handler.post(runnable);
        }
    }

    private CircleOptions getCircleOptions(PoiEntity element) {
        ABELog.d(TAG, "getCircleOptions");
        int radius;

        // A null or empty speed gives radius 0; any other text must parse as an int, or
        // Integer.parseInt throws NumberFormatException.
        if (TextUtils.isEmpty(element.speed)) {
            radius = 0;
        } else {
            radius = Integer.parseInt(element.speed);
        }

        CircleOptions rv = new CircleOptions();
        rv.center(new LatLng(element.latitude, element.longitude));
        rv.radius(PoiEntityUtils.getPoiEntityCircleRadiusMeters(radius, false));
        int color = PoiEntityUtils.getPoiEntityColor(element.type);
        // The mask keeps only the 0x55 alpha bits and all the RGB bits; e.g. color 0xFFFF0000
        // gives fill 0x55FF0000, a translucent red, while the stroke stays opaque.
        rv.fillColor(0x55FFFFFF & color);
        rv.strokeColor(color);

        return rv;
    }

    /**
     * The main method adding the POI markers on to the Map
     *
     * @param requestToDisplay the computation required to setup the image onto the UI
     */
    final void updateMapWithPoi(POIdrawerRequest requestToDisplay) {
        ABELog.d(TAG, "START");
        ABELog.d(TAG, "updateMapWithPoi mPoiToDrawList.size = " + requestToDisplay.mPoiToDrawList.size() + ", request : " + requestToDisplay);
        // Clearing both the map and mMarkerMap keeps them in step, so every POI in the list is
        // then added fresh.
        if (requestToDisplay.mDoesClearMapBefore) {
            //Remove all the previously added overlay from the map.
            mMap.clear();
            mMarkerMap.clear();
        }
        // Add new markers
        for (AbeMarkerOption element : requestToDisplay.mPoiToDrawList) {
            // Matching is by PoiEntity reference: an entity already drawn keeps its marker, while
            // an equal but new object from a later download is added anew and its old entry is
            // dropped by the removal pass.
            boolean markerNotInMap = true;
            for (Entry<String, AbeMarkerOption> abeMarker : mMarkerMap.entrySet()) {
                if (abeMarker.getValue().mAbePoiEntity == element.mAbePoiEntity) {
                    markerNotInMap = false;
                    break;
                }
            }
            if (markerNotInMap) {
                // The preference is read for each new element and defaults to precise markers;
                // circles are drawn when it is off.
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
                boolean displayPrecise = sharedPref.getBoolean(mContext.getString(R.string.pref_display_precise_radars_key), true);

                if (displayPrecise) {
                    Marker marker = mMap.addMarker(element.getMarkerOptions());
                    // Keeping the Marker on the entry lets the removal pass take it off the map
                    // later.
                    element.mMarker = marker;
                    // The key is the marker's or the circle's id. getEntity looks entries up with
                    // marker.getId().
                    mMarkerMap.put(marker.getId(), element);
                    ABELog.d(TAG, "updateMapWithPoi add new marker with id : " + marker.getId() + ", snippet : " + element.getMarkerOptions().getTitle());
                } else {
                    // In circle mode the entry has mMarker null and mCircle set, which the removal
                    // pass relies on to pick what to remove.
                    Circle circle = mMap.addCircle(getCircleOptions(element.mAbePoiEntity));
                    element.mCircle = circle;
                    mMarkerMap.put(circle.getId(), element);
                    ABELog.d(TAG, "updateMapWithPoi add new marker with id : " + circle.getId() + ", snippet : " + element.getMarkerOptions().getTitle());
                }
            }
        }

        // Remove old markers no longer drawn
        List<String> markersToRemove = new ArrayList<>();
        // Removal pass: every entry whose entity is not in this request's list is taken off the
        // map, so a request with an empty list removes every drawn POI.
        for (Entry<String, AbeMarkerOption> abeMarker : mMarkerMap.entrySet()) {
            boolean markerDrawn = false;
            for (AbeMarkerOption element : requestToDisplay.mPoiToDrawList) {
                if (element.mAbePoiEntity == abeMarker.getValue().mAbePoiEntity) {
                    markerDrawn = true;
                    break;
                }
            }
            if (!markerDrawn) {
                if (abeMarker.getValue().mMarker != null) {
                    abeMarker.getValue().mMarker.remove();
                } else if (abeMarker.getValue().mCircle != null) {
                    abeMarker.getValue().mCircle.remove();
                }
                // Keys are collected and removed after the loop because removing from the map
                // while iterating its entrySet would throw ConcurrentModificationException.
                markersToRemove.add(abeMarker.getKey());
            }
        }
        for (String markSid : markersToRemove) {
            mMarkerMap.remove(markSid);
        }

        if (mListener != null) {
            // Called once per processed request, including requests the worker handed over after
            // cancellation.
            mListener.onElementsDrawn();
        }
        ABELog.d(TAG, "END");
    }

    public interface POIDrawerHelper_listener {
        public void onElementsDrawn();
    }
}
