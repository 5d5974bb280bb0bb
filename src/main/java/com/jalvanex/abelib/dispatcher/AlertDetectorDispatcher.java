/*
 * Runs a background thread that takes location requests from a queue one at a time and decides
 * whether the user is near a dangerous POI. For each request it computes the heading and the
 * distance travelled, then rebuilds the sorted nearby list from the fixed and transient hotspots
 * when it has to. It picks the first listed POI on the user's road and checks whether the POI is
 * close enough to count as a danger. Each POI's alert state sits in a map, so a first alert, at
 * most one repeat alert and a final position report all go back to the service. Callers construct
 * the object, call init once to start it, feed it with refreshRequested and stop it with quit.
 */
package com.jalvanex.abelib.dispatcher;

import poi.data.model.PoiEntity;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Process;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.jalvanex.abelib.R;
import com.jalvanex.abelib.business.HotspotFixed;
import com.jalvanex.abelib.business.HotspotTransient;
import com.jalvanex.abelib.service.AbeService;
import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.AlertRequest;
import com.jalvanex.abelib.util.PoiComparable;
import com.jalvanex.abelib.util.PoiEntityUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;

public class AlertDetectorDispatcher extends Thread {
    private static final String TAG = AlertDetectorDispatcher.class.getCanonicalName();

    // constants
    private static final float DISTANCE_METRES_OVER_DANGER = 3f;
    /**
     * Once a POI's helper has counted this many moves away (see updateTimePassedCounter), run
     * stops treating that POI as a danger.
     */
    private static final int DISTANCE_METRES_OVER_DANGER_MAX_COUNT = 10;

    /**
     * this object request alert one by one
     */
    private final BlockingQueue<AlertRequest> mQueue;

    /**
     * local reference to the service that initialise this object
     */
    private AbeService mABEservice;

    /**
     * Last alert filter location reference
     */
    private Location mLastFilterLocation;

    /**
     * Metres done since the distance was last reported in km
     */
    private float mMetresDoneToAddKm;

    /**
     * Metres done since the last caillou increment
     */
    private float mMetresDoneToAddCaillou;

    /**
     * Distance limit used to filter the pois
     */
    private int mDisplayDistanceLimit;

    /**
     * Application Context reference
     */
    private Context mContext;

    /**
     * User pref, display precise radar
     */
    private boolean mPreciseAlert;

    /**
     * last location used
     */
    private Location mLastLocation;
    /**
     * Heading in degrees, 0 to 360, from getRotation. It starts at 0 and keeps its last value when
     * the position does not change.
     */
    private float mLastRotation;

    private SharedPreferences mPreferences;

    /**
     * Volatile because quit sets it from another thread and run reads it after the interrupt
     * arrives.
     */
    private volatile boolean mQuit = false;

    /**
     * Alert state for each POI that has raised a danger, keyed by the entity object. Entries are
     * removed when their POI leaves the nearby list, and the whole map is cleared whenever the
     * closest on-road POI is no danger.
     */
    private ConcurrentHashMap<PoiEntity, HotspotPassedHelper> mHotspotSignaledMap;

    /**
     * Nearby POIs, sorted when filter builds the list. After construction, only methods called
     * from run read or change it.
     */
    private List<PoiComparable> mListOfClosestElements;

    /**
     * Read again from preferences on every refreshRequested call, with a default of false.
     */
    private boolean mDoesUserCareAboutRadarDirection;

    /**
     * Only builds state; the thread does not run until init is called.
     */
    public AlertDetectorDispatcher(AbeService mABEservice, int displayDistanceLimit) {
        this.setName("AlertDetectorDispatcher");
        this.mListOfClosestElements = new ArrayList<>();
        this.mHotspotSignaledMap = new ConcurrentHashMap<>();
        this.mABEservice = mABEservice;
        this.mContext = mABEservice.getApplicationContext();
        this.mDisplayDistanceLimit = displayDistanceLimit;
        this.mQueue = new LinkedBlockingDeque<>();
        this.mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    /**
     * Thread.start may be called only once, so a second init throws IllegalThreadStateException.
     */
    public void init() {
        mQuit = false;
        start();
    }

    /**
     * mQuit must be set before the interrupt so that run's catch block returns instead of looping.
     * If the thread is busy and not waiting, the interrupt flag makes its next take throw at once.
     */
    public void quit() {
        mQuit = true;
        interrupt();
    }

    public synchronized int getDistanceLimit() {
        return mDisplayDistanceLimit;
    }

    public boolean doesUserCareAboutRadarDirection() {
        return mDoesUserCareAboutRadarDirection;
    }

    /**
     * Defaults are false for direction filtering and true for precise alerts.
     */
    private void updateUserPref() {
        mDoesUserCareAboutRadarDirection = mPreferences.getBoolean(mContext.getString(R.string.pref_radar_direction_key), false);
        mPreciseAlert = mPreferences.getBoolean(mContext.getString(R.string.pref_display_precise_radars_key), true);
    }

    /**
     * Call to refresh alerts around a new location
     *
     * @param loc new user position
     * @param doForceAlertRefresh Force the pois to be filtered again
     */
    public void refreshRequested(Location loc, List<String> roadNameList, boolean doForceAlertRefresh) {
        // A null location is dropped. Preferences are read on the calling thread before the
        // request is queued, so they are already in place when the worker handles it.
        if (loc != null) {
            updateUserPref();
            mQueue.add(new AlertRequest(loc, roadNameList, doForceAlertRefresh));
        }
    }

    @Override
    public void run() {
        // Lowers this thread's priority so alert checks do not compete with foreground work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        boolean isBoostedHotspotCloseEnough;
        boolean isDanger;
        while (true) {
            AlertRequest request;
            try {
                // Wait for the next alert request,
                // the method can be interrupted if another thread calls the interrupt() method
                request = mQueue.take();
                long tmpTime = System.currentTimeMillis();
                ABELog.d(TAG, "START");
                Location loc = request.getLocation();
                // Heading and progress must be computed before mLastLocation is overwritten,
                // because both compare the previous fix with this one.
                mLastRotation = getRotation(loc);
                updateUserProgress(loc);
                mLastLocation = loc;
                // The nearby list is rebuilt only when forced, on the first filter, or after
                // moving far enough (see doPerformFilter). Otherwise the existing list is reused.
                if (doPerformFilter(loc, request.doesForceRefresh())) {
                    filter(loc);
                }

                isBoostedHotspotCloseEnough = false;
                isDanger = false;

                if (!mListOfClosestElements.isEmpty()) {
                    final PoiComparable closestPoiOnCurrentRoad;
                    boolean isClosestPoiOnMyRoad = false;
                    PoiComparable tmpPoi = null;
                    // Walks the list in sorted order and updates each element with the new fix
                    // until one is found on the user's road. Elements after that one are not
                    // updated for this request.
                    for (PoiComparable element : mListOfClosestElements) {
                        if (isClosestPoiOnMyRoad) {
                            break;
                        }
                        element.update(loc, mLastRotation, request.getRoadName(), mPreciseAlert);
                        if (element.isPoiOnMyRoad()) {
                            isClosestPoiOnMyRoad = true;
                            tmpPoi = element;
                        }
                    }
                    closestPoiOnCurrentRoad = tmpPoi;

                    // Stale map entries are removed before the map is read, so a POI that has left
                    // the list starts again with a first alert.
                    removePoiFromAlreadySignaledMap();

                    if (closestPoiOnCurrentRoad != null) {
                        PoiComparable poiTmp = closestPoiOnCurrentRoad;
                        isDanger = isNearestPoiADanger(poiTmp, loc);
                        if (isDanger) {
                            ABELog.d(TAG, "danger detected : " + poiTmp);
                            HotspotPassedHelper helper = mHotspotSignaledMap.get(poiTmp.mPoi);
                            // The first danger request for a POI creates its helper with a last
                            // distance of 0 and only sends the first alert. Counting moves starts
                            // with the next request.
                            if (helper == null) {
                                ABELog.d(TAG, "FIRST alert");
                                helper = new HotspotPassedHelper();
                                mHotspotSignaledMap.put(poiTmp.mPoi, helper);
                                mABEservice.firstTimeWeDetectADanger(poiTmp, loc);
                            } else {
                                ABELog.d(TAG, "REPEAT alert, START");
                                updateTimePassedCounter(helper, poiTmp.mDistance);
                                // For example, after ten requests that each moved more than 3 m
                                // away from the POI, the danger is reported as false. It stays
                                // false until the count is reset.
                                if (helper.getCountTimesDepassed() >= DISTANCE_METRES_OVER_DANGER_MAX_COUNT) {
                                    ABELog.d(TAG, "hotspot passed more than " + DISTANCE_METRES_OVER_DANGER_MAX_COUNT + " times");
                                    isDanger = false;
                                } else {
                                    boolean repeat = helper.doesAlertBeenRepeated();
                                    isBoostedHotspotCloseEnough = isHotspotInRepeatLimit(poiTmp.mPoi, poiTmp.mDistance, loc.getSpeed());
                                    // The repeat alert is sent at most once per helper, and only
                                    // inside the tighter repeat radius.
                                    if (isBoostedHotspotCloseEnough && !repeat) {
                                        helper.setAlertBeenRepeated();
                                        mABEservice.secondTimeWeDetectADanger(poiTmp, loc);
                                        ABELog.e(TAG, "REPEAT alert");
                                    } else {
                                        ABELog.d(TAG, "hotspot already signaled TWICE");
                                    }
                                }
                            }
                        } else {
                            ABELog.d(TAG, "NO danger detected");
                            // Clears alert state for every POI, not just this one, so the next
                            // danger anywhere begins with a first alert.
                            mHotspotSignaledMap.clear();
                        }

                        // Reports the closest on-road POI with the final danger flag, which may
                        // have been turned off above.
                        mABEservice.onPositionUpdateEnd(poiTmp.mPoi, loc, poiTmp.mDistance, isDanger, poiTmp.mIsInMyDirection, mLastRotation, request.getRoadName());
                    } else {
                        ABELog.d(TAG, "closestPoiOnCurrentRoad is NULL");
                        // No POI in the list is on the user's road, so only the position, heading
                        // and road name are reported.
                        mABEservice.onPositionUpdateEnd(loc, isDanger, mLastRotation, request.getRoadName());
                    }
                    long endTime = System.currentTimeMillis();
                    ABELog.d(TAG, "END, execution time : " + (endTime - tmpTime));
                } else {
                    ABELog.d(TAG, "poi list is empty");
                    // The empty list still clears the map, because every key is missing from it.
                    removePoiFromAlreadySignaledMap();
                    mABEservice.onPositionUpdateEnd(loc, isDanger, mLastRotation, request.getRoadName());
                }
            } catch (InterruptedException e) {
                // thread has been interrupt THE RIGHT way (i.e by calling quit())
                if (mQuit) {
                    // An interrupt while mQuit is false is swallowed, and the loop waits for the
                    // next request.
                    return;
                }
            }
        }
    }

    /**
     * Matches by reference (==). Wrappers rebuilt from the same entity objects keep their map
     * entry, but entities replaced by new objects are dropped. The ConcurrentHashMap key set
     * iterator tolerates removal during the loop without ConcurrentModificationException.
     */
    private void removePoiFromAlreadySignaledMap() {
        boolean found;
        for (PoiEntity poiKey : ((AbstractMap<PoiEntity, HotspotPassedHelper>) mHotspotSignaledMap).keySet()) {
            found = false;
            for (PoiComparable poi : mListOfClosestElements) {
                if (poi.mPoi == poiKey) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                ABELog.d(TAG, "remove key from already signaled map, key :" + poiKey);
                mHotspotSignaledMap.remove(poiKey);
            }
        }
    }

    /**
     * Returns true when forced, when no filter has run yet, or when the user has moved more than
     * half the distance limit since the last filter. For example, with a limit of 2000 (integer
     * half 1000), moving 1001 m causes a refilter and moving 1000 m does not.
     */
    private boolean doPerformFilter(Location loc, boolean isForceRefresh) {
        boolean result = true;
        if (isForceRefresh || mLastFilterLocation == null) {
            ABELog.e(TAG, "doPerformFilter FORCE REFRESH : " + isForceRefresh);
        } else if (getDistanceToLastFilterLocation(loc) > mDisplayDistanceLimit / 2) {
            ABELog.d(TAG, "doPerformFilter distance ok");
        } else {
            result = false;
        }
        return result;
    }

    private float getDistanceToLastFilterLocation(Location loc) {
        return loc.distanceTo(mLastFilterLocation);
    }

    /**
     * With no fixed collection, the previous list and filter location are left unchanged, so every
     * later request tries to filter again. The fixed set is copied into a new list so that adding
     * the transient set leaves the source collections untouched.
     */
    private void filter(Location loc) {
        ABELog.d(TAG, "filter START");

        if (HotspotFixed.getInstance().getHotspotCollection() == null) {
            ABELog.e(TAG, "no hotspots");
        } else {
            mLastFilterLocation = loc;
            Collection<PoiEntity> poiList = new ArrayList<>(HotspotFixed.getInstance().getHotspotCollection());
            if (HotspotTransient.getInstance().getHotspotCollection() != null) {
                poiList.addAll(HotspotTransient.getInstance().getHotspotCollection());
            }
            PoiComparable object;
            ABELog.d(TAG, "filter start loop pois");
            // The list is cleared only once a new one can be built, then refilled from POIs within
            // the distance limit.
            mListOfClosestElements.clear();
            for (PoiEntity tmp : poiList) {
                object = new PoiComparable(this, tmp);
                if (object.isWithinDistanceLimit(loc)) {
                    mListOfClosestElements.add(object);
                }
            }
            // Sorting uses PoiComparable's natural order; run relies on this order to pick the
            // first on-road POI.
            Collections.sort(mListOfClosestElements);
            ABELog.e(TAG, "filter END, list size : " + mListOfClosestElements.size());
        }
    }

    /**
     * Does nothing on the first fix because there is no earlier position to measure from.
     */
    private void updateUserProgress(Location loc) {
        if (mLastLocation != null) {
            float metresToIncrement = loc.distanceTo(mLastLocation);
            ABELog.d(TAG, "updateUserProgress, distance to add : " + metresToIncrement);
            incrementMetresDone(metresToIncrement);
            incrementMetresDoneForCaillou(metresToIncrement);
        }
    }

    /**
     * bearingTo gives -180..180 degrees from north; this shifts it by -90 and wraps. Example: 90
     * becomes 0, -90 becomes 180, and 0 (due north) becomes 270.
     */
    private float getRotation(Location loc) {
        float result = mLastRotation;
        // With no previous fix, or with the same Location object passed again, the heading is kept
        // as it was.
        if (mLastLocation == null || mLastLocation == loc) {
            ABELog.d(TAG, "getRotation location is the same or mLastLocation is null");
        } else {
            result = mLastLocation.bearingTo(loc);
            ABELog.d(TAG, "getRotation bearing before = " + result);
            result -= 90;
            if (result < 0) {
                result += 360;
            }
            ABELog.d(TAG, "getRotation bearing after = " + result);
        }
        return result;
    }

    /**
     * Checks whether the nearest poi is within its alert distance (poi radius plus current speed)
     */
    private boolean isNearestPoiADanger(PoiComparable nearestPoi, Location lastLoc) {
        // Uses 50 when the POI has no speed text. Non-numeric text makes parseInt throw
        // NumberFormatException, which run's handler does not catch.
        int countToAdd = 50;
        if (!TextUtils.isEmpty(nearestPoi.mPoi.speed)) {
            countToAdd = Integer.parseInt(nearestPoi.mPoi.speed);
        }
        boolean isDanger;
        float currentSpeed = lastLoc.getSpeed();
        // Location.getSpeed is in metres per second, so the alert distance grows by about one
        // second of travel. At 20 m/s, for example, the alert starts 20 m beyond the POI's circle
        // radius.
        float distanceToAlertOfDanger = currentSpeed + PoiEntityUtils.getPoiEntityCircleRadiusMeters(countToAdd, mPreciseAlert);
        ABELog.d(TAG, "isThereADanger distanceToAlertOfDanger = " + distanceToAlertOfDanger + ", nearestPoi distance : " + nearestPoi.mDistance + ", current speed : " + lastLoc.getSpeed());
        if (nearestPoi.mDistance <= distanceToAlertOfDanger) {
            ABELog.d(TAG, "isThereADanger < DISTANCE_MAX_FROM_DANGER, there is a danger");
            isDanger = true;
        } else {
            ABELog.d(TAG, "no danger");
            isDanger = false;
        }
        return isDanger;
    }

    /**
     * Counts how many times the user moved away from the hotspot since the last alert
     */
    private void updateTimePassedCounter(HotspotPassedHelper hotspot, float currentDistance) {
        // Compares the current distance with the one from the previous danger request. For
        // example, 80 after 0 gives +80 and the count rises by one. Then 78 gives -2 and the count
        // returns to 0 (it is still at most 10), and 82 gives +4 and the count rises to 1. A
        // change from 0 to 3 m leaves the count as it is, and once the count is above 10, moving
        // closer no longer resets it.
        float distDiff = currentDistance - hotspot.getLastAlertDistance();
        hotspot.setLastAlertDistance(currentDistance);
        ABELog.d(TAG, "updateTimePassedCounter distDiff=" + distDiff);
        if (distDiff > DISTANCE_METRES_OVER_DANGER) {
            hotspot.setCountTimesDepassed(hotspot.getCountTimesDepassed() + 1);
            ABELog.d(TAG, "updateTimePassedCounter hotspot.countTimesDepassed = " + hotspot.getCountTimesDepassed());
        } else if (distDiff < 0) {
            if (hotspot.getCountTimesDepassed() <= DISTANCE_METRES_OVER_DANGER_MAX_COUNT) {
                hotspot.setCountTimesDepassed(0);
            }
        }
    }

    private boolean isHotspotInRepeatLimit(PoiEntity nearestPoi, float nearestPoiDistance, float currentSpeed) {
        boolean result;
        int countToAdd = 50;
        if (!TextUtils.isEmpty(nearestPoi.speed)) {
            countToAdd = Integer.parseInt(nearestPoi.speed);
        }
        // Only the circle radius is halved, so this is speed plus half the radius. The distance
        // must be strictly below it.
        float maxRepeatRadius = currentSpeed + PoiEntityUtils.getPoiEntityCircleRadiusMeters(countToAdd, mPreciseAlert) / 2;
        result = nearestPoiDistance < maxRepeatRadius;

        return result;
    }

    /**
     * Adds metres done.
     * So far, only done on alert refresh.
     *
     * @param meters distance to add
     */
    private synchronized void incrementMetresDone(float meters) {
        mMetresDoneToAddKm += meters;
        ABELog.d(TAG, " incrementMetresDone = " + mMetresDoneToAddKm);
        // The counter is reported once it reaches 10000 m. The cast applies before the division,
        // so 10450.7 m becomes 10 whole kilometres, and the 450 m left over are dropped when the
        // counter is reset.
        if (mMetresDoneToAddKm / 10000 >= 1) {
            mABEservice.incrementMetresDone((int) mMetresDoneToAddKm / 1000);
            mMetresDoneToAddKm = 0;
        }
    }

    /**
     * Every 1000 m it reports mLastLocation. Because run calls this before storing the new fix,
     * that is the previous position; any metres past 1000 are dropped when the counter is reset.
     */
    private synchronized void incrementMetresDoneForCaillou(float meters) {
        mMetresDoneToAddCaillou += meters;
        ABELog.d(TAG, " incrementMetresDoneForCaillou = " + mMetresDoneToAddCaillou);
        if (mMetresDoneToAddCaillou / 1000 >= 1) {
            mABEservice.incrementMetresDoneForCaillou(mLastLocation);
            mMetresDoneToAddCaillou = 0;
        }
    }

    /**
     * Alert state for one POI in mHotspotSignaledMap. It is an inner class, so each instance holds
     * a reference to its dispatcher.
     */
    class HotspotPassedHelper {
        /**
         * Number of consecutive requests in which the distance to the POI grew by more than 3 m.
         */
        private int mCountTimesDepassed;
        /**
         * Distance to the POI at the previous danger request, starting at 0.
         */
        private float mLastAlertDistance;
        /**
         * Set once the repeat alert has been sent and never cleared, so each helper sends at most
         * one repeat alert.
         */
        private boolean hasBeenRepeat;

        HotspotPassedHelper() {
            hasBeenRepeat = false;
            mCountTimesDepassed = 0;
            mLastAlertDistance = 0;
        }

        public int getCountTimesDepassed() {
            return mCountTimesDepassed;
        }

        public void setCountTimesDepassed(int countTimesDepassed) {
            mCountTimesDepassed = countTimesDepassed;
        }

        public float getLastAlertDistance() {
            return mLastAlertDistance;
        }

        public void setLastAlertDistance(float lastAlertDistance) {
            mLastAlertDistance = lastAlertDistance;
        }

        public void setAlertBeenRepeated() {
            hasBeenRepeat = true;
        }

        public boolean doesAlertBeenRepeated() {
            return hasBeenRepeat;
        }
    }
}
