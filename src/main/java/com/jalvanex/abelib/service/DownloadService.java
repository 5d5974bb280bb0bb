/*
 * An Android bound service that owns one Volley request queue and sends the user, POI and ranking
 * network calls through it. onCreate builds the queue over the shared CacheManager cache, stops
 * it, and starts its own cache and network dispatchers. It then creates the three download helpers
 * on that queue and binds to NetworkStateService. Most public methods either forward to a helper
 * or, when CreditManager reports an authenticated user, build one request and add it to the queue
 * through submit. Network state reaches the POI helper first through the binding callback and
 * later through the listener methods, and onDestroy reverses the setup.
 */
package com.jalvanex.abelib.service;

import poi.data.model.PoiEntity;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.jalvanex.abeauto.model.api.BadgesInfo;
import com.jalvanex.abeauto.model.api.GeohashInfo;
import com.jalvanex.abeauto.model.api.PositionInfo;
import com.jalvanex.abeauto.model.api.RoadPosition;
import com.jalvanex.abeauto.model.api.UserProfile;
import com.jalvanex.abeauto.model.api.UserReputation;
import com.jalvanex.abelib.request.AddCaillouRequest;
import com.jalvanex.abelib.request.AddKmRequest;
import com.jalvanex.abelib.request.CreateNewPoiRequest;
import com.jalvanex.abelib.request.GetAllProposedPoiRequest;
import com.jalvanex.abelib.request.GetUserPoiAddedRequest;
import com.jalvanex.abelib.request.GetUserReputationRequest;
import com.jalvanex.abelib.request.PoiMinusRequest;
import com.jalvanex.abelib.request.PoiPlusRequest;
import com.jalvanex.abelib.request.RemovePoiRequest;
import com.jalvanex.abelib.request.ReputationIncRequest;
import com.jalvanex.abelib.request.RequestTask.RequestTaskListener;
import com.jalvanex.abelib.request.UpdateAndStickRequest;
import com.jalvanex.abelib.request.UpdatePoiRequest;
import com.jalvanex.abelib.request.UpdateUserNickname;
import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.CacheManager;
import com.jalvanex.abelib.util.ClassmentDownloadHelper;
import com.jalvanex.abelib.util.CreditManager;
import com.jalvanex.abelib.util.PoiDownloadHelper;
import com.jalvanex.abelib.util.UserDownloadHelper;
import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.List;

/**
 * Download services.
 *
 */
public class DownloadService extends Service implements NetworkStateService.NetworkStateServiceListener {

    /**
     * Returned from every onBind call; clients cast it to LocalDownloadBinder to reach this
     * service instance directly.
     */
    private final IBinder mBinder = new LocalDownloadBinder();
    /**
     * Define log tag for the system debug.
     */
    static final String TAG = DownloadService.class.getCanonicalName();

    /**
     * Set in onCreate and cleared in onDestroy, so the forwarding methods and network callbacks
     * that use it are only meant to run between those two calls.
     */
    PoiDownloadHelper mPoiDownloadHelper;

    private UserDownloadHelper mUserDownloadHelper;

    /**
     * The single queue shared by this service and all three helpers, so every request uses the
     * same dispatcher threads and cache.
     */
    private RequestQueue mQueue;

    /**
     * Assigned in onServiceConnected and never cleared; mNetworkServiceBound tells whether it is
     * currently connected and registered.
     */
    NetworkStateService mNetworkService;
    boolean mNetworkServiceBound = false;

    /**
     * The classment of users download helper.
     */
    private ClassmentDownloadHelper mClassmentDownloadHelper;

    @Override
    public void onCreate() {
        ABELog.d(TAG, "onCreate");
        // The queue is built with the cache only, and its dispatcher slots come from the
        // RequestQueue constructor.
        mQueue = new RequestQueue(CacheManager.getInstance().getCache());
        // stop is called before the hand-built dispatchers are installed, so no earlier dispatcher
        // threads remain running beside them.
        mQueue.stop();
        /** Start the single dispatcher thread */
        CacheDispatcher mNetworkDispatcher;
        // The cache dispatcher takes the cache queue first, while each pooled network dispatcher
        // below takes the network queue first, with delivery and cache swapped.
        mNetworkDispatcher = new CacheDispatcher(mQueue.mCacheQueue, mQueue.mNetworkQueue, mQueue.mCache, mQueue.mDelivery);
        // Storing the dispatcher in the queue's own field lets the later mQueue.stop() in
        // onDestroy reach and quit this thread.
        mQueue.mCacheDispatcher = mNetworkDispatcher;
        mNetworkDispatcher.start();
        /** Create the pool of dispatcher threads and start them. */
        for (int i = 0; i < mQueue.mDispatchers.length; i++) {
            // One network dispatcher fills each slot of mDispatchers, so the pool size equals that
            // array's length.
            NetworkDispatcher cacheDispatcher = new NetworkDispatcher(mQueue.mNetworkQueue, mQueue.mCacheQueue,
                    mQueue.mDelivery, mQueue.mCache);
            mQueue.mDispatchers[i] = cacheDispatcher;
            cacheDispatcher.start();
        }

        // Only the POI helper gets an onCreate call, which matches the onDestroy call made on it
        // later.
        mPoiDownloadHelper = new PoiDownloadHelper(mQueue);
        mPoiDownloadHelper.onCreate();

        mUserDownloadHelper = new UserDownloadHelper(mQueue);
        mClassmentDownloadHelper = new ClassmentDownloadHelper(mQueue);

        // Binding comes last because onServiceConnected calls mPoiDownloadHelper, which must
        // already exist when the connection arrives.
        bindServices();
    }

    @Override
    public void onDestroy() {
        ABELog.d(TAG, "onDestroy");
        // The helper is torn down while the queue and network binding are still live; the queue is
        // stopped right after.
        mPoiDownloadHelper.onDestroy();
        mPoiDownloadHelper = null;
        mQueue.stop();
        unbindServices();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        ABELog.d(TAG, "onUnbind");
        // Returns the superclass result, which for Service is false, so onRebind is not requested
        // when clients bind again.
        return super.onUnbind(intent);
    }

    public void getBadges(RequestTaskListener<BadgesInfo> listener) {
        // Unlike the request methods below, this forwards without checking authentication.
        mClassmentDownloadHelper.getBadges(listener);
    }

    public void getUserReputation(RequestTaskListener<UserReputation> listener) {
        // When the user is not authenticated nothing is submitted and the listener is never
        // called; the same guard wraps each request method below.
        if (CreditManager.getInstance().isUserAuthent()) {
            ABELog.d(TAG, "getUserReputation");
            GetUserReputationRequest request = new GetUserReputationRequest(listener);
            submit(request);
        }
    }

    public void userAddKm(int kmToAdd) {
        if (CreditManager.getInstance().isUserAuthent()) {
            ABELog.d(TAG, "userAddKm kmToAdd : " + kmToAdd);
            // A null listener makes this fire-and-forget: the caller gets no result or error back.
            AddKmRequest request = new AddKmRequest(null, kmToAdd);
            submit(request);
        }
    }

    public void updateUserNickname(RequestTaskListener listener, String nickName) {
        if (CreditManager.getInstance().isUserAuthent()) {
            ABELog.d(TAG, "updateUserNickname nickName : " + nickName);
            UpdateUserNickname request = new UpdateUserNickname(listener, nickName);
            submit(request);
        }
    }

    public void userAddCaillou(PositionInfo positionInfo) {
        if (CreditManager.getInstance().isUserAuthent()) {
            ABELog.d(TAG, "userAddCaillou");
            AddCaillouRequest request = new AddCaillouRequest(null, positionInfo);
            submit(request);
        }
    }

    public void authentUser(String login, String password, int type) {
        mUserDownloadHelper.authentUser(login, password, type);
    }

    public void logout() {
        // Only the shared Volley cache is emptied here, so cached responses for the previous user
        // are not served again; nothing is changed in CreditManager by this method.
        CacheManager.getInstance().getCache().clear();
    }

    public void startDownloadUser() {
        mUserDownloadHelper.startDownloadUser();
    }

    /**
     * The listener is held by the user helper and receives profiles from startDownloadUser; pair
     * it with removeGetUserListener.
     */
    public void addGetUserListener(RequestTaskListener<UserProfile> listener) {
        mUserDownloadHelper.addGetUserListener(listener);
    }

    public void removeGetUserListener(RequestTaskListener<UserProfile> listener) {
        mUserDownloadHelper.removeGetUserListener(listener);
    }

    public void startDownloadProposedPoi(RequestTaskListener<List<PoiEntity>> listener) {
        if (CreditManager.getInstance().isUserAuthent()) {
            ABELog.d(TAG, "startDownloadProposedPoi");
            GetAllProposedPoiRequest request = new GetAllProposedPoiRequest(listener);
            submit(request);
        }
    }

    public void startDownloadUserAddedPoi(RequestTaskListener<List<PoiEntity>> listener) {
        if (CreditManager.getInstance().isUserAuthent()) {
            ABELog.d(TAG, "startDownloadUserAddedPoi");
            GetUserPoiAddedRequest request = new GetUserPoiAddedRequest(listener);
            submit(request);
        }
    }

    public void updatePoi(RoadPosition roadPosition, PoiEntity poiEntity,
            RequestTaskListener<Void> listener) {
        if (CreditManager.getInstance().isUserAuthent()) {
            ABELog.d(TAG, "updatePoi");
            // The listener receives a Void result, so it only signals completion or failure.
            UpdatePoiRequest request = new UpdatePoiRequest(roadPosition, poiEntity, listener);
            submit(request);
        }
    }

    /**
     * On success the listener receives a GeohashInfo for the created POI.
     */
    public void startCreateNewPoi(PoiEntity poiEntity, RequestTaskListener<GeohashInfo> listener) {
        if (CreditManager.getInstance().isUserAuthent()) {
            ABELog.d(TAG, "credential");
            CreateNewPoiRequest request = new CreateNewPoiRequest(listener, poiEntity);
            submit(request);
        }
    }

    public void updateAndStickPoi(RoadPosition roadPosition, RequestTaskListener<Void> listener) {
        if (CreditManager.getInstance().isUserAuthent()) {
            ABELog.d(TAG, "poiPlus");
            UpdateAndStickRequest request = new UpdateAndStickRequest(listener, roadPosition);
            submit(request);
        }
    }

    public void deletePoi(String poiId) {
        if (CreditManager.getInstance().isUserAuthent()) {
            ABELog.d(TAG, "deletePoi");
            // Like poiPlus, poiMinus and reputationInc below, this passes a null listener and
            // reports nothing back.
            RemovePoiRequest request = new RemovePoiRequest(null, poiId);
            submit(request);
        }
    }

    public void poiPlus(String poiId) {
        if (CreditManager.getInstance().isUserAuthent()) {
            ABELog.d(TAG, "poiPlus");
            PoiPlusRequest request = new PoiPlusRequest(null, poiId);
            submit(request);
        }
    }

    public void poiMinus(String poiId) {
        if (CreditManager.getInstance().isUserAuthent()) {
            ABELog.d(TAG, "poiPlus");
            PoiMinusRequest request = new PoiMinusRequest(null, poiId);
            submit(request);
        }
    }

    public void reputationInc(String poiId) {
        if (CreditManager.getInstance().isUserAuthent()) {
            ABELog.d(TAG, "poiPlus");
            ReputationIncRequest request = new ReputationIncRequest(null, poiId);
            submit(request);
        }
    }

    /**
     * Registered listeners receive the OnDownloadListener events fired by the POI helper for both
     * fixed and movable hotspot downloads.
     */
    public void addOnDownloadListener(OnDownloadListener listener) {
        mPoiDownloadHelper.addOnDownloadListener(listener);
    }

    public void removeOnDownloadListener(OnDownloadListener listener) {
        mPoiDownloadHelper.removeOnDownloadListener(listener);
    }

    /**
     * The userInitiated flag is passed through unchanged for the helper to act on.
     */
    public void startDownloadFixedHotspot(boolean userInitiated) {
        mPoiDownloadHelper.startDownloadFixedHotspot(userInitiated);
    }

    public void startDownloadMovableHotspot(boolean userInitiated) {
        mPoiDownloadHelper.startDownloadMovableHotspot(userInitiated);
    }

    /**
     * Stop the download of movable hotspots.
     */
    public void stopDownloadMovableHotspot() {
        mPoiDownloadHelper.stopDownloadMovableHotspot();
    }

    /**
     * These status queries read the POI helper's current state and start no download.
     */
    public boolean areFixedHotspotDataDownloaded() {
        return mPoiDownloadHelper.areFixedHotspotDataDownloaded();
    }

    public boolean areMovableHotspotDataDownloaded() {
        return mPoiDownloadHelper.areMovableHotspotDataDownloaded();
    }

    public boolean areFixedHotspotDataLoading() {
        return mPoiDownloadHelper.areFixedHotspotDataLoading();
    }

    public boolean areMovableHotspotDataLoading() {
        return mPoiDownloadHelper.areMovableHotspotDataLoading();
    }

    public boolean noDataInMemory() {
        return mPoiDownloadHelper.noDataInMemory();
    }

    public boolean isErrorObtained() {
        return mPoiDownloadHelper.isErrorObtained();
    }

    @Override
    public void onNetworkConnected() {
        ABELog.d(TAG, "user, received onNetworkConnected");
        // This callback only arrives after onServiceConnected has registered the service as a
        // listener.
        mPoiDownloadHelper.onNetworkConnected();
    }

    @Override
    public void onNetworkNotConnected() {
        ABELog.d(TAG, "received onNetworkNotConnected");
        mPoiDownloadHelper.onNetworkDisconnected();
    }

    /**
     * Unregister the network listener and unbind from the network service.
     */
    private void unbindServices() {
        // The listener was registered only once onServiceConnected set the flag; bindServices
        // bound the connection in onCreate, connected yet or not.
        if (mNetworkServiceBound) {
            // The listener was registered only when the flag was set, so unregistering is skipped
            // otherwise.
            mNetworkService.unregisterNetworkStateReceiverListener(this);
        }
        // The binding was made in onCreate whether or not it ever connected, so it is always
        // released here.
        unbindService(mNetworkConnection);
        mNetworkServiceBound = false;
    }

    private <T> void submit(Request<T> request) {
        Log.d(TAG, "submit request task");
        // Volley decides per request whether the cache dispatcher or a network dispatcher handles
        // it, and results are posted through the queue's delivery.
        mQueue.add(request);
    }

    private ServiceConnection mNetworkConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the flag is cleared here. mNetworkService keeps its last value, and
            // unbindServices will then skip unregistering.
            mNetworkServiceBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The cast relies on NetworkStateService returning its LocalBinder from onBind, which
            // holds for a service in the same process.
            NetworkStateService.LocalBinder binder = (NetworkStateService.LocalBinder) service;
            mNetworkService = binder.getService();
            mNetworkServiceBound = true;
            // Registration comes before the initial state is read, so a change that happens after
            // the read still arrives through onNetworkConnected or onNetworkNotConnected.
            mNetworkService.registerNetworkStateReceiverListener(DownloadService.this);
            boolean isNetWorkConnectedAndCanReceiveData = mNetworkService.canReceiveData();
            ABELog.d(TAG, "onServiceConnected : mNetworkService");
            // The starting connectivity state is handed to the helper once here; later changes
            // come through the listener callbacks.
            mPoiDownloadHelper.onServiceNetworkConnected(isNetWorkConnectedAndCanReceiveData);
        }
    };

    /**
     * Bind to services in order to be notified when network connectivity state
     * is changed
     */
    private void bindServices() {
        ABELog.d(TAG, "bindServices");
        // BIND_AUTO_CREATE starts NetworkStateService if it is not running, and onServiceConnected
        // is called later rather than inside this call.
        bindService(new Intent(getApplicationContext(), NetworkStateService.class),
                mNetworkConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Binder giving local clients access to this service.
     *
     */
    public class LocalDownloadBinder extends Binder {

        /**
         * Returns the outer service instance, so clients call its public methods directly in the
         * same process.
         */
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    /**
     * Callbacks raised by the POI helper for listeners added through addOnDownloadListener: start
     * and completion for fixed and movable hotspots, plus error and no-data cases.
     */
    public interface OnDownloadListener {

        void onDownloadFixedcomplete();

        void onDownloadMovablecomplete();

        void onStartDownloadFixed();

        void onStartDownloadMovable();

        void onErrorWhiledownloading();

        void onNoDataAvailable();
    }
}
