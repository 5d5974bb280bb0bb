/*
 * Static map centred on one entity: initMap gets the map once, with zoom controls and gestures
 * off, and lazily decodes marker images for types 0 to 3 into a cache shared by the class.
 * refreshData, which also runs on every resume, draws the danger markers and the user location
 * when both map and adapter exist. When drawing finishes, onElementsDrawn adds a half-transparent
 * marker at the adapter's location, using the image for the entity's frontOrBack value rotated by
 * its bearing, turned 180 degrees when sens is -1.
 */
package com.jalvanex.abeauto.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.SparseArray;

import com.jalvanex.abeauto.R;
import com.jalvanex.abelib.util.ABELog;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import poi.data.model.PoiEntity;

public class UserMapFragment extends DangerMapFragment {

    private static final String logTag = UserMapFragment.class.getCanonicalName();
    // Marker images keyed by the entity's marker type.
    private static final SparseArray<Bitmap> markerBitmaps = new SparseArray<>();

    @Override
    public void onCreate(Bundle bundle) {
        ABELog.d(logTag, "onCreate");
        super.onCreate(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    @Override
    protected final void initMap() {
        ABELog.d(logTag, "setUpMapIfNeeded");
        // Do a null check to confirm that we have not already instantiated the map.
        if (map == null) {
            ABELog.d(logTag, "setUpMapIfNeeded, new map");
            map = getMap();
            if ( map.getUiSettings() != null ) {
                map.getUiSettings().setZoomControlsEnabled(false);
                map.getUiSettings().setAllGesturesEnabled(false);
            }
        }

        // Each key is decoded only while absent; keys 1 and 2 use the same back image.
        if (markerBitmaps.get(0) == null) {
            markerBitmaps.put(0, BitmapFactory.decodeResource(this.getResources(), R.drawable.marker_detail_front));
        }
        if (markerBitmaps.get(1) == null) {
            markerBitmaps.put(1, BitmapFactory.decodeResource(this.getResources(), R.drawable.marker_detail_back));
        }
        if (markerBitmaps.get(2) == null) {
            markerBitmaps.put(2, BitmapFactory.decodeResource(this.getResources(), R.drawable.marker_detail_back));
        }
        if (markerBitmaps.get(3) == null) {
            markerBitmaps.put(3, BitmapFactory.decodeResource(this.getResources(), R.drawable.marker_detail_unknown));
        }
    }

    @Override
    protected final void refreshData() {
        // Either one may still be null on resume, and then nothing is drawn.
        if (map != null && adapter != null) {
            ABELog.d(logTag, "test, refreshUI");

            updateDangerMarkers(adapter.location);
            updateUILocation(adapter.location, adapter.enabled);
        }
    }

    @Override
    public void onElementsDrawn() {
        ABELog.d(logTag, "test, onElementsDrawn");

        Location currentLocation = adapter.location;
        PoiEntity entity = adapter.item;
        ABELog.d(logTag, "test, updateUserUIMarker location : " + currentLocation + ", entity :" + entity);

        MarkerOptions markerOptions = new MarkerOptions();

        // A frontOrBack value outside 0 to 3 finds no image, so the marker keeps the default icon.
        Bitmap markerBitmap = markerBitmaps.get(entity.frontOrBack);
        if (markerBitmap != null) {
            float orientation = 0;
            // A null or empty bearing leaves orientation at 0, so the image is not rotated and
            // sens is not read.
            if (entity.bearing != null && entity.bearing.length() > 0) {
                orientation = Float.valueOf(entity.bearing);
                // A sens of -1 turns the image half a turn: a bearing of 270 gives (270 + 180) %
                // 360 = 90.
                boolean showForward = Integer.valueOf(entity.sens) != -1;
                if (!showForward) {
                    orientation = ((orientation + 180) % 360);
                }
            }

            Matrix matrix = new Matrix();
            matrix.setRotate(orientation);

            // The rotation matrix with filtering yields the rotated image; the cached bitmap
            // itself is not modified.
            Bitmap rotatedBitmap = Bitmap.createBitmap(markerBitmap, 0, 0, markerBitmap.getWidth(), markerBitmap.getHeight(), matrix, true);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(rotatedBitmap));
        }
        // The alpha of 0.5 applies whether or not a custom icon was set.
        markerOptions.alpha(0.5f);

        // The position comes from adapter.location, not from the entity.
        double lat = currentLocation.getLatitude();
        double lng = currentLocation.getLongitude();
        markerOptions.position(new LatLng(lat, lng));
        map.addMarker(markerOptions);
    }
}
