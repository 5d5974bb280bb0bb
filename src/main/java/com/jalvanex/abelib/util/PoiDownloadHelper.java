/*
 * Coordinates hotspot downloads by delegating to a fixed-hotspot helper and a movable-hotspot
 * helper that share one Volley request queue and one listener list. Status queries and download
 * start or stop calls pass straight through to the matching helper. When the network comes back, a
 * fixed-hotspot download is retried if the last one failed. onDestroy shuts both helpers down and
 * empties the listener list.
 */
package com.jalvanex.abelib.util;

import com.jalvanex.abelib.service.DownloadService.OnDownloadListener;
import com.android.volley.RequestQueue;

import java.util.concurrent.CopyOnWriteArrayList;

public class PoiDownloadHelper {

    private static final String TAG = PoiDownloadHelper.class.getCanonicalName();

    private boolean mIsWaitingForNetworkConnectionToDownloadFixedHotspot = false;

    private RequestQueue mQueue;

    private FixedHotspotDownloadHelper mFixedHelper;
    private MovableHotspotDonwloadHelper mMovableHelper;

    /**
     * The list is static, so every instance of this class hands the same list to its helpers, and
     * onDestroy on any instance clears the listeners for all of them. Because it is copy-on-write,
     * the helpers can iterate it while listeners are added or removed.
     */
    private static final CopyOnWriteArrayList<OnDownloadListener> mListeners =
            new CopyOnWriteArrayList<OnDownloadListener>();

    public PoiDownloadHelper(RequestQueue pQueue) {
        mQueue = pQueue;

        // Both helpers receive the same list object, so listeners added later through
        // addOnDownloadListener are seen by both.
        mFixedHelper = new FixedHotspotDownloadHelper(mQueue, mListeners);
        mMovableHelper = new MovableHotspotDonwloadHelper(mQueue, mListeners);
    }

    public void onCreate() {
        ABELog.d(TAG, "onCreate");
    }

    public void onDestroy() {
        ABELog.d(TAG, "onDestroy");

        mMovableHelper.onDestroy();
        mFixedHelper.onDestroy();
        mListeners.clear();
    }

    //region --------------------- Listener methods

    public void addOnDownloadListener(OnDownloadListener pListener) {
        ABELog.e(TAG, "addOnDownloadListener listener = " + pListener);
        // Duplicates are skipped, so a listener registered twice is still notified once per event;
        // equality follows the listener's equals.
        if (!mListeners.contains(pListener)) {
            mListeners.add(pListener);
            ABELog.d(TAG, "addOnDownloadListener size = " + mListeners.size()
                    + ", listener = " + pListener);
        } else {
            ABELog.e(TAG, "addOnDownloadListener listener already added !!!");
        }
    }

    public void removeOnDownloadListener(OnDownloadListener pListener) {
        mListeners.remove(pListener);
        ABELog.d(TAG, "removeOnDownloadListener size = " + mListeners.size()
                + ", listener = " + pListener);
    }

    //endregion

    //region --------------------- Network methods

    public void onServiceNetworkConnected(boolean pIsConnected) {
        // A false value is ignored, and onNetworkDisconnected is not called from here.
        if (pIsConnected) onNetworkConnected();
    }

    public void onNetworkConnected() {
        ABELog.d(TAG, "onNetworkConnected");
        // Retries without forcing, while this flag is set or after the last download failed.
        if (mIsWaitingForNetworkConnectionToDownloadFixedHotspot || isErrorObtained()) {
            // This passes false for the force flag, unlike startDownloadFixedHotspot, which takes
            // the flag from its caller.
            mFixedHelper.downloadFixedHotspot(false);
        }
    }

    public void onNetworkDisconnected() {
        ABELog.d(TAG, "onNetworkDisconnected");
    }

    //endregion

    //region --------------------- Moving hotspot

    public boolean areMovableHotspotDataLoading() {
        return mMovableHelper.areDataLoading();
    }

    /**
     * Will be used to know if we have something downloaded or not
     */
    public boolean areMovableHotspotDataDownloaded() {
        return mMovableHelper.areDataDownloaded();
    }

    //endregion --------------------- Moving hotspot

    //region --------------------- Fixed hotspot

    public boolean areFixedHotspotDataLoading() {
        return mFixedHelper.areDataLoading();
    }

    public boolean areFixedHotspotDataDownloaded() {
        return mFixedHelper.areDataDownloaded();
    }

    /**
     * This also drives the retry in onNetworkConnected, where a true result triggers a
     * fixed-hotspot download.
     */
    public boolean isErrorObtained() {
        return mFixedHelper.isErrorObtained();
    }

    /*
     * If no data found in memory, we return true
     */
    public boolean noDataInMemory() {
        return mFixedHelper.hasNoFixedHotspotInMemory();
    }

    public void startDownloadFixedHotspot(boolean pForceDownload) {
        mFixedHelper.downloadFixedHotspot(pForceDownload);
    }

    //endregion --------------------- Fixed hotspot

    //region --------------------- Movable hotspot download

    public void startDownloadMovableHotspot(boolean useDelay) {
        mMovableHelper.startDownloadMovableHotspot();
    }

    public void stopDownloadMovableHotspot() {
        mMovableHelper.stopDownloadMovableHotspot();
    }

    //endregion --------------------- Movable hotspot download
}
