/*
 * Runs address lookups off the main thread for bound clients and reports results back. onCreate
 * starts a HandlerThread and a Handler on its looper. getRoadAndCityName and getGeoCoding post
 * lookup runnables onto that handler, so lookups run one at a time in the order they were posted.
 * onBind takes a Messenger from the binding intent's extras, and road-and-city results are sent
 * through it inside a Bundle. RouteServiceListener callbacks sit in a static list shared by every
 * instance. onDestroy drops queued work and quits the thread.
 */
package com.jalvanex.abelib.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.jalvanex.abelib.business.address.Address;
import com.jalvanex.abelib.business.address.Address.RoadAndCity;
import com.jalvanex.abelib.util.ABELog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import android.os.Binder;
import com.jalvanex.abelib.business.address.Address.GeoCoding;

@SuppressWarnings("unused")
public class RouteService extends Service {

    /**
     * Static and copy-on-write: listeners outlive any one service instance. Iteration works on a
     * snapshot, so adds or removes from other threads, such as the handler thread, do not disturb
     * a loop in progress.
     */
    static final List<RouteService.RouteServiceListener> mlisteners = new CopyOnWriteArrayList<>();
    public static final String MESSENGER_KEY = "messenger_key";
    public static final String USER_QUERY_RESULT_KEY = "query_result_key";
    public final static String ROUTE_NAME_BUNDLE_KEY = "route_name_key";
    public final static String CITY_NAME_BUNDLE_KEY = "city_name_key";
    static final String TAG = RouteService.class.getCanonicalName();
    private final IBinder mBinder = new RouteService.RoadServiceBinder(this);
    private HandlerThread mHandlerThread;
    private Handler mServiceHandler;
    Address mAdress;
    private Messenger mOutMessenger;

    /**
     * One Bundle object is reused across sends and cleared each time, so it always holds whichever
     * result was sent last.
     */
    private Bundle mLastBundleData;

    public void addListener(final RouteService.RouteServiceListener listener) {
        RouteService.mlisteners.add(listener);
    }

    public void removeListener(final RouteService.RouteServiceListener listener) {
        RouteService.mlisteners.remove(listener);
    }

    @Override
    public IBinder onBind(final Intent intent) {
        ABELog.d(TAG, "onBind");
        // Replaces the reply Messenger only when the intent carries extras; otherwise the earlier
        // Messenger, or null, stays in place.
        createOutMessengers(intent);
        return this.mBinder;
    }

    @Override
    public void onCreate() {
        ABELog.d(TAG, "###### onCreate service #####");
        this.mAdress = new Address();
        this.mHandlerThread = new HandlerThread("RouteService");
        this.mHandlerThread.start();

        // Handler bound to the worker looper: everything posted here runs in sequence, off the
        // main thread.
        this.mServiceHandler = new Handler(this.mHandlerThread.getLooper());
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        ABELog.d(TAG, "###### onDestroy service #####");
        // Removes every queued lookup and message before quitting, so no pending task starts after
        // destruction; a task that is already running is not interrupted.
        this.mServiceHandler.removeCallbacksAndMessages(null);
        this.mHandlerThread.quit();
        super.onDestroy();
    }

    public void getRoadAndCityName(final Location location, final int timeOut) {
        // Like getGeoCoding, this assumes onCreate has run. The runnable receives this service,
        // the location and the timeout unchanged.
        this.mServiceHandler.post(new RoadAndCityLookupRunnable(this, location, timeOut));
    }

    public void getGeoCoding(final String query) {
        this.mServiceHandler.post(new GeocodingLookupRunnable(this, query));
    }

    private void createOutMessengers(final Intent intent) {

        if (intent != null) {
            final Bundle extras = intent.getExtras();

            ABELog.d(TAG, "createOutMessenger");

            if (extras != null) {
                // A missing key yields null. If the extra is not a Messenger, the cast throws
                // ClassCastException.
                this.mOutMessenger = (Messenger) extras.get(RouteService.MESSENGER_KEY);
                ABELog.d(TAG, "createOutMessenger extras NOT null");
            } else {
                ABELog.d(TAG, "createOutMessenger extras NULL");
            }
        }
    }

    private void sendMessageBackToActivityForRoadName(final Address.RoadAndCity roadAndCity) {
        ABELog.d(TAG, "sendMessageBackToActivityForRoadName roadAndCity = " + roadAndCity);

        // Created on the first send, then cleared on later sends so stale road or city values
        // never carry into the next message. A null roadAndCity therefore sends an empty bundle.
        if (this.mLastBundleData == null) {
            this.mLastBundleData = new Bundle();
        } else {
            this.mLastBundleData.clear();
        }

        if (roadAndCity != null) {
            this.mLastBundleData.putString(RouteService.ROUTE_NAME_BUNDLE_KEY, roadAndCity.mRoad);
            this.mLastBundleData.putString(RouteService.CITY_NAME_BUNDLE_KEY, roadAndCity.mCity);
        }

        this.sendMessageBackToActivity(this.mLastBundleData);

    }

    private void sendMessageBackToActivity(final Bundle bundle) {
        ABELog.d(TAG, "sendMessageBackToActivity bundle data =" + bundle);

        if (bundle != null) {
            final Message message = Message.obtain();
            message.setData(bundle);
            // Tags the message with arg1 set to 101, alongside the bundle data.
            message.arg1 = 101;

            try {
                // If no Messenger came from onBind, the result is dropped silently. A
                // RemoteException from the receiving side is only printed.
                if (this.mOutMessenger != null) {
                    ABELog.d(TAG, "sendMessageBackToActivity send message");
                    this.mOutMessenger.send(message);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binder for local clients; getService returns the instance given to the constructor, so they
     * can call addListener and the lookup methods directly.
     */
    public static class RoadServiceBinder extends Binder {

        final RouteService service;

        public RoadServiceBinder(final RouteService s) {
            this.service = s;
        }

        public RouteService getService() {
            return this.service;
        }

    }

    /**
     * Callbacks for the two kinds of lookup; implementations are held in the static mlisteners
     * list.
     */
    public interface RouteServiceListener {

        public void onObtainedRoadAndCityName(final Address.RoadAndCity roadAndCity);

        public void onObtainedGeocoding(final ArrayList<Address.GeoCoding> geocodingList);

    }
}
