/*
 * Downloads the full list of fixed hotspots through a Volley queue, hands it to the HotspotFixed
 * singleton and reports progress to a listener list shared with the caller. A state field moves
 * from NOTHING to LOADING when a download starts, and to LOADED or ERROR when the request listener
 * hears back. The query methods read only that field, and hasNoFixedHotspotInMemory also checks
 * the stored hotspots.
 */
package com.jalvanex.abelib.util;

import poi.data.model.PoiEntity;

import com.jalvanex.abelib.business.HotspotFixed;
import com.jalvanex.abelib.request.GetAllFixedHotspotRequest;
import com.jalvanex.abelib.request.RequestTask.RequestTaskListener;
import com.jalvanex.abelib.service.DownloadService.OnDownloadListener;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class downloads fixed hotspots
 *
 */
public class FixedHotspotDownloadHelper {

    enum LOAD_STATE {
        NOTHING,
        LOADING,
        LOADED,
        ERROR;
    }

    static final String TAG = FixedHotspotDownloadHelper.class.getCanonicalName();
    private RequestQueue mQueue;
    LOAD_STATE mLoadState = LOAD_STATE.NOTHING;

    /**
     * The list comes from the constructor, so listeners the caller adds or removes later are seen
     * here; CopyOnWriteArrayList lets the loops below iterate while the list changes.
     */
    final CopyOnWriteArrayList<OnDownloadListener> mListeners;

    public FixedHotspotDownloadHelper(RequestQueue queue, CopyOnWriteArrayList<OnDownloadListener> listeners) {
        mQueue = queue;
        mListeners = listeners;
    }

    private RequestTaskListener<List<PoiEntity>> mFixedHotspotListener = new RequestTaskListener<List<PoiEntity>>() {

        @Override
        public void onRequestStart() {
            ABELog.d(TAG, "mFixedHotspotListener onRequestStart");
            mLoadState = LOAD_STATE.LOADING;
            for (OnDownloadListener listener : mListeners) {
                listener.onStartDownloadFixed();
            }
        }

        @Override
        public void onRequestSuccess(List<PoiEntity> result) {
            ABELog.d(TAG, "mFixedHotspotListener onRequestSuccess result size : " + (result != null ? result.size() : -1));
            mLoadState = LOAD_STATE.LOADED;
            // The result is handed over even when null or empty. Listeners then get
            // onNoDataAvailable when there is no data, and onDownloadFixedcomplete otherwise.
            HotspotFixed.getInstance().setHotspot(result);

            if (result == null || result.size() == 0) {
                for (OnDownloadListener listener : mListeners) {
                    if (listener != null) listener.onNoDataAvailable();
                }
            } else {
                for (OnDownloadListener listener : mListeners) {
                    if (listener != null) listener.onDownloadFixedcomplete();
                }
            }

        }

        @Override
        public void onRequestFailed(Exception err) {
            ABELog.e(TAG, "mFixedHotspotListener onRequestFailed exception", err);
            mLoadState = LOAD_STATE.ERROR;
            for (OnDownloadListener listener : mListeners) {
                if (listener != null) listener.onErrorWhiledownloading();
            }
        }
    };

    public void onDestroy() {
    }

    public boolean areDataLoading() {
        return mLoadState == LOAD_STATE.LOADING;
    }

    public boolean areDataDownloaded() {
        return mLoadState == LOAD_STATE.LOADED;
    }

    public boolean isErrorObtained() {
        return mLoadState == LOAD_STATE.ERROR;
    }

    public boolean downloadFixedHotspot(boolean forceDownload) {
        ABELog.d(TAG, "startDownloadFixedHotspot");
        // State becomes LOADING before the request is queued, so areDataLoading is true right
        // away; each call queues a new request and returns true.
        mLoadState = LOAD_STATE.LOADING;
        Request<List<PoiEntity>> task = new GetAllFixedHotspotRequest(mFixedHotspotListener);
        task.setShouldForceAPIrequest(forceDownload);
        mQueue.add(task);
        return true;
    }

    public boolean hasNoFixedHotspotInMemory() {
        // True only after a successful load that left HotspotFixed empty; before any load it is
        // false.
        return mLoadState == LOAD_STATE.LOADED && HotspotFixed.getInstance().isEmpty();
    }
}
