package com.jalvanex.abelib.util;

import poi.data.model.PoiEntity;

import android.location.Location;
import android.text.TextUtils;

import com.jalvanex.abelib.dispatcher.AlertDetectorDispatcher;

import java.util.List;

/**
* Comparable object linked to a PoiEntity
* used to order the poi entities by distance
*/
public class PoiComparable implements Comparable<PoiComparable> {

    private static final String TAG = PoiComparable.class.getCanonicalName();

    public float mDistance;
    public boolean mIsInMyDirection;
    public boolean mAvoidPoiForDirection;

    private AlertDetectorDispatcher mQueue;

    public PoiEntity mPoi;

    public class RoadNameMatchHolder {
        public boolean roadAreMatching = false;
        public boolean roadAreMatchingByDefault = false; // road not available
    }

    private RoadNameMatchHolder mAreRoadNameMatching;

    public PoiComparable(AlertDetectorDispatcher pQueue, PoiEntity pPoi) {
        mPoi = pPoi;
        mQueue = pQueue;
    }

    /**
     * update() must run first, since mAreRoadNameMatching stays null until then. A default road
     * match counts as matching here.
     */
    public boolean isPoiOnMyRoad() {
        return mDistance < mQueue.getDistanceLimit() && mAreRoadNameMatching.roadAreMatching
                && !mAvoidPoiForDirection;
    }

    /**
     * Side effect: overwrites mDistance, replacing any Float.MAX_VALUE set by update().
     */
    public boolean isWithinDistanceLimit(Location pLocation) {
        mDistance = getDistance(pLocation);
        return mDistance < mQueue.getDistanceLimit();
    }

    /**
     * Updates direction, road name matching and distance of the poi
     * @param pLocation location used to compute the distance to the poi
     * @param pBearing direction to use for the validation
     * @param pCurrentRoadNames name of the road where the user is
     * @param pIsFixedRadius :
     *         true : radius will be a fixed number (500m)
     *         false : radius will depend on the poi speed
     *
     */
    public void update(Location pLocation, float pBearing,
                          List<String> pCurrentRoadNames, boolean pIsFixedRadius) {
        // The direction flag is computed first because mAvoidPoiForDirection depends on it.
        mIsInMyDirection = DirectionRule.isDangerInMyDirection(pBearing, mPoi);

        mAvoidPoiForDirection = mQueue.doesUserCareAboutRadarDirection() && !mIsInMyDirection;
        ABELog.e(TAG, "isInMyDirection : " + mIsInMyDirection + ", avoid poi for direction : "
                + mAvoidPoiForDirection);

        mAreRoadNameMatching = doRoadsNameMatch(pCurrentRoadNames, mPoi.road);
        mDistance = getDistance(pLocation);

        // With no road names to compare, only distance can filter the poi. Example: speedLimit
        // "90" with a non-fixed radius gives 1000 m, so beyond 2000 m the poi is pushed to
        // Float.MAX_VALUE. With an empty speedLimit, 50 gives 250 m and a 500 m cutoff.
        if (mAreRoadNameMatching.roadAreMatchingByDefault) {
            // this result should be discarded if distance is too far
            // we will set a distance to MAX_VALUE
            int distanceLimit = TextUtils.isEmpty(mPoi.speed) ? 50 : Integer.parseInt(mPoi.speed);
            float poiCircleLimit = PoiEntityUtils.getPoiEntityCircleRadiusMeters(distanceLimit,
                    pIsFixedRadius);
            if (mDistance > (poiCircleLimit * 2)) {
                mDistance = Float.MAX_VALUE;
            }
        }
    }

    private float getDistance(Location pLocation) {
        // The provider name is only a label; distanceTo returns meters.
        Location location = new Location("me");
        location.setLatitude(mPoi.latitude);
        location.setLongitude(mPoi.longitude);
        return pLocation.distanceTo(location);
    }

    @Override
    public int compareTo(PoiComparable pOther) {
        // Nearer first; a Float.MAX_VALUE distance sorts last.
        return Float.compare(mDistance, pOther.mDistance);
    }

    private RoadNameMatchHolder doRoadsNameMatch(List<String> pCurrentRoadNames, String pPoiRoadName) {
        ABELog.d(TAG, "doRoadsNameMatch, currentRoad : " + pCurrentRoadNames + ", poi road : "
                + pPoiRoadName);

        RoadNameMatchHolder result = new RoadNameMatchHolder();

        // A null poi road name, or null or empty current names, falls through to the default
        // match.
        if (pCurrentRoadNames != null && pPoiRoadName != null && !pCurrentRoadNames.isEmpty()) {
            // we check if on of the poi road name is matching at least one of the current road name
            String[] poiRoadParts = pPoiRoadName.split("/");
            for (String aPoiRoadPart : poiRoadParts) {
                for (String aCurrentRoadName : pCurrentRoadNames) {
                    if (aCurrentRoadName.contains(aPoiRoadPart)) {
                        result.roadAreMatching = true;
                        // Only leaves the inner loop; once true, the result cannot go back to
                        // false.
                        break;
                    }
                }
            }
            ABELog.d(TAG, "doRoadsNameMatch, " + result.roadAreMatching);
        } else {
            // use by default if we have no current road name
            result.roadAreMatching = true;
            result.roadAreMatchingByDefault = true;

            ABELog.d(TAG, "doRoadsNameMatch, YES, by default");
        }

        return result;
    }

    @Override
    public String toString() {
        return mPoi.toString();
    }

}
