/*
 * Builds POI draw lists off the main thread for POIDrawerHelper. Requests arrive on a blocking
 * queue. run takes each one and records it in mRunningRequests. It gathers the fixed hotspots
 * within mDisplayDistanceLimit of the request's location, keyed by distance, keeps up to
 * mDisplayCountLimit of them, then appends the movable hotspots in range. Whatever the outcome,
 * onRefreshDone drops the request from the running list and posts it to POIDrawerHelperMain for
 * drawing. cancelAllRunningRequests sets a flag that run checks between and inside the loops, and
 * quit interrupts the blocking take to end the thread.
 */
package com.jalvanex.abelib.util;

import poi.data.model.PoiEntity;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.util.SparseArray;

import com.jalvanex.abelib.R;
import com.jalvanex.abelib.business.HotspotFixed;
import com.jalvanex.abelib.business.HotspotTransient;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map.Entry;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * This class manages the POIdrawer Thread which computes the range of Points of Interest occurring
 * in a given region to display on the map.
 */
public class POIDrawerHelperThread extends Thread {

    private static final String TAG = POIDrawerHelperThread.class.getCanonicalName();

    private final POIDrawerHelperMain mMainDispatcher;
    private final SparseArray<Bitmap> mMarkersBitmapMap;
    /**
     * Static cache of descriptors by POI type, filled lazily by getBitmapDescriptor and reused by
     * later instances whatever bitmap map they hold.
     */
    private static final SparseArray<BitmapDescriptor> mDangerBitmapDescriptors = new SparseArray<>();

    /**
     * Limit the refresh of POIs to this distance from user-current-position
     */
    private final int mDisplayDistanceLimit;
    /**
     * Limit the display to a certain number of POI
     */
    private final int mDisplayCountLimit;
    private final BlockingQueue<POIdrawerRequest> mQueue;
    /**
     * Holds the requests the worker has taken and not yet handed over; isThereARunningRequest
     * reads it without the lock, which CopyOnWriteArrayList allows.
     */
    private final CopyOnWriteArrayList<POIdrawerRequest> mRunningRequests;
    /**
     * Static, so one lock serves every instance; it guards the adds, the removals and the cancel
     * sweep over mRunningRequests.
     */
    private static final Object mRunningRequestLock = new Object();

    /**
     * Volatile so the worker thread sees the flag that quit sets from another thread.
     */
    private volatile boolean mQuit = false;
    private Context mContext;

    public POIDrawerHelperThread(Context context,
                                 POIDrawerHelperMain mainDispatcher,
                                 SparseArray<Bitmap> markersBitmapMap,
                                 int displayDistanceLimit,
                                 int displayCountLimit) {
        super();
        mContext = context;
        mMarkersBitmapMap = markersBitmapMap;
        mDisplayDistanceLimit = displayDistanceLimit;
        mDisplayCountLimit = displayCountLimit;
        mQueue = new LinkedBlockingDeque<>();
        mRunningRequests = new CopyOnWriteArrayList<>();

        mMainDispatcher = mainDispatcher;
        ABELog.d(TAG, "POIDrawerHelperThread ctrs" + ", mDisplayDistanceLimit : " + mDisplayDistanceLimit + ", mDisplayCountLimit : " + mDisplayCountLimit);
    }

    public boolean isThereARunningRequest() {
        return !mRunningRequests.isEmpty();
    }

    public void init() {
        mQuit = false;
        // Thread.start throws IllegalThreadStateException when called a second time, so init may
        // run only once per instance.
        this.start();
    }

    public void cancelAllRunningRequests() {
        synchronized (mRunningRequestLock) {
            for (POIdrawerRequest current : mRunningRequests) {
                // Only requests already taken by the worker are flagged; a request still waiting
                // in mQueue is processed normally.
                current.mIsCancelled = true;
            }
        }
    }

    public void addRequest(POIdrawerRequest request) {
        mQueue.add(request);
    }

    public void quit() {
        mQuit = true;
        // The interrupt wakes a blocked mQueue.take; if the worker is busy instead, the interrupt
        // status makes its next take throw.
        interrupt();
    }

    private void onRequestFinished(POIdrawerRequest request) {
        synchronized (mRunningRequestLock) {
            mRunningRequests.remove(request);
        }
    }

    /**
     * Returns the cached bitmap descriptor for the given POI type, creating it from the
     * marker bitmap of that type if needed.
     *
     * @param poiType the type of the point of interest
     * @return the bitmap descriptor for the type of POI
     */
    private BitmapDescriptor getBitmapDescriptor(int poiType) {

        // A cache hit returns at once; on a miss with no bitmap for the type, null is returned and
        // nothing is cached, so a later call tries again.
        BitmapDescriptor rv = mDangerBitmapDescriptors.get(poiType);

        if (rv == null) {
            Bitmap bmp = mMarkersBitmapMap.get(poiType);
            if (bmp != null) {
                rv = BitmapDescriptorFactory.fromBitmap(bmp);
                mDangerBitmapDescriptors.put(poiType, rv);
            }
        }

        return rv;
    }

    @Override
    public void run() {
        while (true) {
            try {
                // Blocks until a request is queued.
                POIdrawerRequest request = mQueue.take();

                synchronized (mRunningRequestLock) {
                    mRunningRequests.add(request);
                }

                ABELog.d(TAG, "START");
                // Skipped requests are still handed to the main dispatcher, which draws whatever
                // list they already hold.
                if (request.mIsCancelled || request.getLocation() == null || HotspotFixed.getInstance().getHotspotCollection() == null) {
                    ABELog.d(TAG, "currentLocation is NULL or no fixed hotspots");
                    onRefreshDone(request);
                    continue;
                }

                //refresh the final structures that influence the UI
                request.mPoiToDrawList.clear();
                request.mGroundOverlayMap.clear();
                String snippetTitle = mContext.getString(R.string.map_snippet_title);
                String defaultRoadName = mContext.getString(R.string.map_road_name_unknown);
                // The ArrayList constructor copies the elements, so the loop walks a snapshot of
                // the fixed hotspots.
                Collection<PoiEntity> poiList = new ArrayList<>(HotspotFixed.getInstance().getHotspotCollection());

                //add all the fixed POIs to the pool of elements to display
                for (PoiEntity element : poiList) {
                    if (request.mIsCancelled) {
                        ABELog.d(TAG, "request cancelled");
                        // The check after the loop hands the request over once.
                        break;
                    }

                    // distanceBetween writes the distance in meters to index 0 and the bearings to
                    // indexes 1 and 2, hence three slots.
                    float[] distance = new float[3];
                    double poiLatitude = element.latitude;
                    double poiLongitude = element.longitude;
                    Location.distanceBetween(request.getLocation().getLatitude(), request.getLocation().getLongitude(), poiLatitude, poiLongitude, distance);
                    // Example: with a limit of 2000, a POI 2500 m away is skipped and one 1500 m
                    // away is kept.
                    if (distance[0] > mDisplayDistanceLimit) {
                        continue;
                    }

                    int erm = element.type;
                    MarkerOptions mo = new MarkerOptions();
                    mo.icon(getBitmapDescriptor(erm));
                    mo.alpha(1.0f);
                    mo.position(new LatLng(poiLatitude, poiLongitude));
                    String spRoadName = element.road;
                    if (spRoadName == null || spRoadName.length() == 0) {
                        spRoadName = defaultRoadName;
                    }
                    mo.title(spRoadName);
                    mo.snippet(snippetTitle);
                    AbeMarkerOption brandNewOverlayToAdd = new AbeMarkerOption();
                    brandNewOverlayToAdd.mMarkerOption = mo;
                    brandNewOverlayToAdd.mAbePoiEntity = element;
                    // Keyed by distance, so the next loop meets the POIs in the map's key order.
                    request.mGroundOverlayMap.put(distance[0], brandNewOverlayToAdd);
                }

                if (request.mIsCancelled) {
                    ABELog.d(TAG, "request cancelled");
                    onRefreshDone(request);
                    continue;
                }

                //from the preferred distance of POI to display, we take the n first points of interest
                //to be part of our set of POI for display
                int numberOfPOIDisplayed = 0;
                for (Entry<Float, AbeMarkerOption> e : request.mGroundOverlayMap.entrySet()) {
                    if (request.mIsCancelled) {
                        ABELog.d(TAG, "request cancelled");
                        // The check after the loop hands the request over once.
                        break;
                    }

                    // Past the cap the loop keeps iterating without adding; e.g. a cap of 3 with 5
                    // POIs in range keeps the first 3 entries.
                    if (numberOfPOIDisplayed < mDisplayCountLimit) {
                        request.mPoiToDrawList.add(e.getValue());
                        numberOfPOIDisplayed++;
                    }
                }

                if (request.mIsCancelled) {
                    ABELog.d(TAG, "request cancelled");
                    onRefreshDone(request);
                    continue;
                }

                //add any "movable hotspot" to the pool of POI for display
                if (HotspotTransient.getInstance().getHotspotCollection() != null) {
                    ABELog.d(TAG, "refreshData movableHotspots NOT null");
                    Collection<PoiEntity> movableHotspotList = new ArrayList<>(HotspotTransient.getInstance().getHotspotCollection());

                    // Every movable hotspot in range is appended after the fixed ones without
                    // regard to mDisplayCountLimit; numberOfPOIDisplayed only grows here for the
                    // log.
                    for (PoiEntity element : movableHotspotList) {
                        if (request.mIsCancelled) {
                            ABELog.d(TAG, "request cancelled");
                            // The check after the loop hands the request over once.
                            break;
                        }

                        float[] distance = new float[3];
                        double poiLatitude = element.latitude;
                        double poiLongitude = element.longitude;
                        Location.distanceBetween(request.getLocation().getLatitude(), request.getLocation().getLongitude(), poiLatitude, poiLongitude, distance);
                        if (distance[0] > mDisplayDistanceLimit) {
                            continue;
                        }

                        int erm = element.type;
                        AbeMarkerOption abeMarker = new AbeMarkerOption();
                        abeMarker.mMarkerOption = new MarkerOptions();
                        abeMarker.mAbePoiEntity = element;
                        abeMarker.mMarkerOption.icon(getBitmapDescriptor(erm));
                        abeMarker.mMarkerOption.alpha(1.0f);
                        abeMarker.mMarkerOption.position(new LatLng(poiLatitude, poiLongitude));
                        String spRoadName = element.road;
                        if (spRoadName == null || spRoadName.length() == 0) {
                            spRoadName = defaultRoadName;
                        }
                        abeMarker.mMarkerOption.title(spRoadName);
                        abeMarker.mMarkerOption.snippet(snippetTitle);
                        request.mPoiToDrawList.add(abeMarker);
                        numberOfPOIDisplayed++;
                    }

                    if (request.mIsCancelled) {
                        ABELog.d(TAG, "request cancelled");
                        onRefreshDone(request);
                        continue;
                    }
                } else {
                    ABELog.d(TAG, "refreshData movableHotspots is NULL");
                }

                ABELog.d(TAG, "numberOfPOIDisplayed = " + numberOfPOIDisplayed);

                // Normal completion takes the same exit as the cancelled and skipped paths.
                onRefreshDone(request);
                ABELog.d(TAG, "END");
            } catch (InterruptedException ex) {
                // We may have been interrupted because it was time to quit.
                if (mQuit) {
                    // An interrupt while mQuit is false only restarts the loop with the next take.
                    return;
                }
            }
        }
    }

    /**
     * The request leaves the running list before it is posted, so isThereARunningRequest can turn
     * false while the main thread still has the request queued.
     */
    private void onRefreshDone(POIdrawerRequest request) {
        ABELog.d(TAG, "onRefreshDone request : " + request);
        onRequestFinished(request);
        mMainDispatcher.addRequest(request);
    }

    /**
     * Inner class, so each instance is tied to the worker that created it; the worker fills
     * mMarkerOption and mAbePoiEntity, and the main thread sets mMarker or mCircle when drawing.
     */
    public class AbeMarkerOption {
        public Marker mMarker; // marker
        public Circle mCircle;
        public MarkerOptions mMarkerOption; // options of the marker
        public PoiEntity mAbePoiEntity; // the entity

        public MarkerOptions getMarkerOptions() {
            return mMarkerOption;
        }
    }
}
