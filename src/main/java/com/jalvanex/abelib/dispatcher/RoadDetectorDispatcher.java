/*
 * Turns queued GPS fixes into the current set of road names, keeping it in two sets: confirmed
 * roads and candidate next roads. refreshRequested feeds a blocking queue, and the dispatcher
 * thread's run loop drains it. Each request passes an age check and a rate check before a blocking
 * lookup through Address, and its result goes to onNewRoadNameReceived and then to the helper. A
 * separate HandlerThread runs a timer that clears both sets when no name has arrived for twice the
 * last update interval. The synchronized methods guard both sets across the two threads and
 * callers of getCurrentRoadNames; init must be called to start the loop and quit to stop both
 * threads.
 */
package com.jalvanex.abelib.dispatcher;

import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;

import com.jalvanex.abelib.business.address.Address;
import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.ABEserviceHelper;
import com.jalvanex.abelib.util.RoadNameRequest;
import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONException;

public class RoadDetectorDispatcher extends Thread
{

    static final String TAG = RoadDetectorDispatcher.class.getCanonicalName();
    /**
     * 90 km/h is 25 m/s; above this speed the update interval grows, as computed in
     * getMinUpdateTime.
     */
    private static final float _90_KmHInMPerSecond = 25f;
    private static final int ROAD_NAME_TTL = 5000;
    private final BlockingQueue<RoadNameRequest> mQueue;
    private ABEserviceHelper mHelper;
    private volatile boolean mQuit = false;

    /**
     * Set at construction, so the first lookup waits at least 5000 ms; afterwards it moves only
     * when a non-null road name arrives.
     */
    long mLastRouteUpdate = System.currentTimeMillis();
    private Set<String> mRoads = new HashSet<String>();
    private Set<String> mPossibleNextRoads = new HashSet<String>();
    /**
     * Last interval from getMinUpdateTime, read by the validity timer; -1 means no request has
     * been handled yet, so the timer falls back to ROAD_NAME_TTL.
     */
    float mLastMinUpdateTime = -1f;
    private HandlerThread mHandlerThread;
    Handler mRoadNameValidityHandler;
    private Address mAdress;

    public RoadDetectorDispatcher(ABEserviceHelper helper)
    {
        super();
        this.setName("RoadDetectorDispatcher");
        mHelper = helper;

        mQueue = new LinkedBlockingDeque<>();

        mAdress = new Address();

        mHandlerThread = new HandlerThread("RoadDetectorDispatcherHandler");
        mHandlerThread.start();

        mRoadNameValidityHandler = new Handler(mHandlerThread.getLooper());

        // The first validity check runs 2500 ms (half of ROAD_NAME_TTL) after construction; the
        // runnable then reschedules itself.
        mRoadNameValidityHandler.postDelayed(mRoadNameValidityRunnable, 2500);
    }

    public synchronized List<String> getCurrentRoadNames()
    {
        // Returns a copy made under the same lock as the updates, so callers can iterate it while
        // the dispatcher thread changes the sets.
        return new ArrayList<String>(mRoads);
    }

    public void init()
    {
        mQuit = false;
        start();
    }

    public void quit()
    {
        mHandlerThread.quit();
        mQuit = true;
        // The interrupt wakes a run loop blocked in take(); because mQuit is already true, the
        // loop returns instead of continuing.
        interrupt();
    }

    public void refreshRequested(Location location, boolean idleState)
    {
        if(location != null)
        {
            mQueue.add(new RoadNameRequest(location));
        }
    }

    @Override
    public void run()
    {
        // Run the thread at background priority
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        while(true)
        {

            RoadNameRequest request = null;
            try
            {
                // Blocks until a request arrives; this is where quit's interrupt lands.
                request = mQueue.take();

                long start = System.currentTimeMillis();
                ABELog.d(TAG, "START");

                Location loc = request.getLocation();


                float minUpdateTimeMs = getMinUpdateTime(loc);

                float requestAgeMS = start - request.getCreationTime();
                // Stale requests are dropped. For example, at 5000 ms a request queued 6000 ms ago
                // is skipped without a lookup.
                if(requestAgeMS > minUpdateTimeMs)
                {
                    ABELog.e(TAG, "request is too old");
                    ABELog.d(TAG, "END");
                    continue;
                }

                // Rate limit: a lookup happens only once the interval has passed since the last
                // successful road name.
                if(checkIfUpdateRoadName(minUpdateTimeMs))
                {
                    long a = System.currentTimeMillis();
                    // The interval is passed as an int and reused as the lookup's time argument.
                    Address.RoadAndCity roadAndCity = launchRoadNameRequest(request.getLocation(), (int)getMinUpdateTime(request.getLocation()));
                    ABELog.d(TAG, "road request duration : " + (System.currentTimeMillis() - a));
                    String roadName = roadAndCity != null ? roadAndCity.mRoad : null;

                    onNewRoadNameReceived(roadName);

                    ABELog.d(TAG, "road name changed, refresh poiFilter");
                    // The helper is notified after every lookup, even when it failed and the road
                    // sets did not change.
                    mHelper.onRoadNameChanged();
                }

                ABELog.d(TAG, "END, duration : " + (System.currentTimeMillis() - start));
                ABELog.d(TAG, "END, request duration : "+(System.currentTimeMillis() - request.getCreationTime()));
            }
            catch (InterruptedException e)
            {
                // Interrupts without mQuit set are ignored and the loop waits for the next
                // request.
                if(mQuit)
                {
                    return;
                }
                continue;
            }
        }
    }


    /**
     * Computes the interval as 5000 ms plus 1000 ms per m/s above 25 m/s. At 30 m/s that gives
     * 5000 + 5 * 1000 = 10000 ms; at or below 25 m/s it gives 5000. It also stores the value for
     * the validity timer.
     */
    private float getMinUpdateTime(Location loc)
    {
        float currentSpeed = loc.getSpeed();
        float excessSpeedMS = currentSpeed - _90_KmHInMPerSecond;

        if (excessSpeedMS > 0f)
        {
            mLastMinUpdateTime = 5000 + excessSpeedMS * 1000;
        }
        else
        {
            mLastMinUpdateTime = 5000;
        }

        ABELog.d(TAG, "updateRoadName, getMinUpdateTime : " + mLastMinUpdateTime);
        return mLastMinUpdateTime;
    }

    private boolean checkIfUpdateRoadName(float minTimeToUpdateMS)
    {
        long timeDiff = System.currentTimeMillis() - mLastRouteUpdate;
        ABELog.d(TAG, "updateRoadName timeDiff : " + timeDiff + ", minTimeToUpdateMS : " + minTimeToUpdateMS);
        // With a 5000 ms interval, a request 3000 ms after the last road name is refused and one
        // 6000 ms after is accepted.
        if (timeDiff < minTimeToUpdateMS)
        {
            ABELog.e(TAG, "updateRoadName don't update, too early");
            return false;
        }

        return true;
    }

    /**
     * Runs on the handler thread. It clears the roads after more than twice the interval without a
     * new name, then checks again every half interval. With the default 5000 ms, it checks every
     * 2500 ms and clears after 10000 ms.
     */
    Runnable mRoadNameValidityRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            long timeDiff = System.currentTimeMillis() - mLastRouteUpdate;
            ABELog.d(TAG, "updateRoadName, mRoadNameValidityRunnable timeDiff : " + timeDiff);

            float minTtl = mLastMinUpdateTime == -1 ? ROAD_NAME_TTL : mLastMinUpdateTime;

            if (timeDiff > minTtl * 2)
            {
                resetRoadName();
            }
            // Dropping pending posts before reposting keeps a single pending check, so the checks
            // never pile up.
            mRoadNameValidityHandler.removeCallbacksAndMessages(null);
            mRoadNameValidityHandler.postDelayed(mRoadNameValidityRunnable, (int)minTtl / 2);

        }
    };

    final synchronized void resetRoadName()
    {
        ABELog.e(TAG, "updateRoadName, erase currentRouteName");
        mRoads.clear();
        mPossibleNextRoads.clear();
    }

    /**
     * Returns null on I/O or JSON failure after logging; run treats that as no road name.
     */
    private Address.RoadAndCity launchRoadNameRequest(Location loc, int minUpdateTimeMS)
    {
        try
        {
            return mAdress.getRoadAndCity(loc, minUpdateTimeMS);
        }
        catch (IOException e)
        {
            ABELog.e(TAG, "launchRoadNameRequest, exception", e);
            Crashlytics.log("exception while getting road name"+e.getMessage());
        }
        catch (JSONException e)
        {
            ABELog.e(TAG, "launchRoadNameRequest, exception", e);
            Crashlytics.log("exception while getting road name"+e.getMessage());
        }

        return null;
    }

    /**
     * Splits the result on "/" into names. If any name is already confirmed, all are added to the
     * confirmed set. If any matches a candidate, the confirmed set becomes candidates plus names.
     * If there are no candidates yet, the names become candidates and the confirmed set stays.
     * Otherwise the names replace the confirmed set. Example: confirmed {A}, receive "B/C":
     * candidates {B,C}. Then receive "C": confirmed {B,C}, candidates cleared.
     */
    private synchronized void onNewRoadNameReceived(String roadName)
    {
        ABELog.d(TAG, "onNewRoadNameReceived route name = " + roadName);
        if (roadName == null)
        {
            return;
        }

        // Only non-null names reset the clock used by the rate check and the validity timer.
        mLastRouteUpdate = System.currentTimeMillis();

        String[] receivedNames = roadName.split("/");

        for (int i = 0; i < receivedNames.length; i++)
        {
            String receivedName = receivedNames[i];
            ABELog.d(TAG, "receive receivedNames after split i : " + i + ", " + receivedName);
        }

        boolean doesMatchInCurrentRoadNames = false;
        for (String receivedName : receivedNames)
        {
            for (String currentRouteName : mRoads)
            {
                if (TextUtils.equals(receivedName, currentRouteName))
                {
                    doesMatchInCurrentRoadNames = true;
                    break;
                }
            }

            if (doesMatchInCurrentRoadNames)
            {
                break;
            }
        }

        ABELog.d(TAG, "onNewRoadNameReceived, doesMatchInCurrentRoadNames : " + doesMatchInCurrentRoadNames);
        if (doesMatchInCurrentRoadNames)
        {
            for (String receivedName : receivedNames)
            {
                mRoads.add(receivedName);
            }
            return;
        }


        boolean doesMatchInNextPossibleRoadNames = false;
        for (String receivedName : receivedNames)
        {
            for (String currentRouteName : mPossibleNextRoads)
            {
                if (TextUtils.equals(receivedName, currentRouteName))
                {
                    doesMatchInNextPossibleRoadNames = true;
                    break;
                }
            }

            if (doesMatchInNextPossibleRoadNames)
            {
                break;
            }
        }

        ABELog.d(TAG, "onNewRoadNameReceived, doesMatchInNextPossibleRoadNames : " + doesMatchInNextPossibleRoadNames);
        if (doesMatchInNextPossibleRoadNames)
        {
            for (String receivedName : receivedNames)
            {
                mPossibleNextRoads.add(receivedName);
            }
            mRoads.clear();
            mRoads.addAll(mPossibleNextRoads);
        }
        else if (mPossibleNextRoads.isEmpty())
        {
            for (String receivedName : receivedNames)
            {
                mPossibleNextRoads.add(receivedName);
            }
            return;
        }
        else
        {
            mRoads.clear();
            for (String receivedName : receivedNames)
            {
                mRoads.add(receivedName);
            }
        }

        // Reached only from the switch branches, so candidates are consumed once the confirmed set
        // is replaced.
        mPossibleNextRoads.clear();
    }

}
