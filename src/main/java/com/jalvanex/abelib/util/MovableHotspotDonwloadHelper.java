/*
 * Runs a repeating download of movable hotspots and reports its progress to a shared list of
 * listeners. startDownloadMovableHotspot posts a Runnable to a Handler. The Runnable queues a
 * GetAllMovablesHotspotRequest on the Volley queue when the user is authenticated, then reposts
 * itself every REFRESH_MOVABLE_POI_PERIOD. The request reports back through
 * mMovableHotspotListener, which stores the result in HotspotTransient, updates mLoadState and
 * notifies the listeners. stopDownloadMovableHotspot ends the loop and cancels the last request.
 */
package com.jalvanex.abelib.util;

import poi.data.model.PoiEntity;

import android.os.Handler;

import com.jalvanex.abelib.business.HotspotTransient;
import com.jalvanex.abelib.request.GetAllMovablesHotspotRequest;
import com.jalvanex.abelib.request.RequestTask;
import com.jalvanex.abelib.service.DownloadService.OnDownloadListener;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.List;

public class MovableHotspotDonwloadHelper {

    static final String TAG = MovableHotspotDonwloadHelper.class.getCanonicalName();

    /**
     * Static, so every instance shares one Handler bound to the looper of the thread that first
     * loads the class, and removeCallbacksAndMessages(null) on it drops posts made by any
     * instance.
     */
    final static Handler mHandler = new Handler();
    /**
     * 15 * 60 * 1000 = 900000 ms, i.e. 15 minutes, used both as the loop delay and as an argument
     * to the request.
     */
    private final static int REFRESH_MOVABLE_POI_PERIOD = 15 * 60 * 1000;

    final RequestQueue mQueue;
    Request mRequest;
    final List<OnDownloadListener> mListeners;
    private Runnable mDownloadMovableRunnable;
    /**
     * Written by the Runnable and the request callbacks, and read by areDataLoading,
     * areDataDownloaded and isErrorObtained.
     */
    LOAD_STATE mLoadState = LOAD_STATE.NOTHING;

    enum LOAD_STATE {
        NOTHING,
        LOADING,
        LOADED,
        ERROR;
    }

    public MovableHotspotDonwloadHelper(final RequestQueue queue,
                                        final List<OnDownloadListener> listeners) {
        mQueue = queue;
        mListeners = listeners;

        mDownloadMovableRunnable = new Runnable() {
            @Override
            public void run() {
                if (CreditManager.getInstance().isUserAuthent()) {
                    ABELog.d(TAG, "startDownloadMovableHotspot repeat loop");
                    mLoadState = LOAD_STATE.LOADING;
                    mRequest = new GetAllMovablesHotspotRequest(mMovableHotspotListener, REFRESH_MOVABLE_POI_PERIOD);
                    mQueue.add(mRequest);
                }
                // Rescheduled whether or not a request was sent, so an unauthenticated user is
                // checked again one period later instead of the loop ending.
                mHandler.postDelayed(this, REFRESH_MOVABLE_POI_PERIOD);
            }
        };
    }

    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void stopDownloadMovableHotspot() {
        ABELog.d(TAG, "stopDownloadMovableHotspot");
        mHandler.removeCallbacksAndMessages(null);

        // Only the most recent request is kept in mRequest, so only that one is cancelled.
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    public void startDownloadMovableHotspot() {
        ABELog.d(TAG, "startDownloadMovableHotspot");
        // Clearing pending posts first keeps a repeated start from running two loops; the first
        // download goes out at once and later ones follow a period apart.
        mHandler.removeCallbacksAndMessages(null);

        mHandler.post(mDownloadMovableRunnable);
    }

    RequestTask.RequestTaskListener<List<PoiEntity>> mMovableHotspotListener = new RequestTask.RequestTaskListener<List<PoiEntity>>() {
        @Override
        public void onRequestSuccess(List<PoiEntity> result) {
            ABELog.d(TAG, "mMovableHotspotListener onRequestSuccess result :" + result);
            mLoadState = LOAD_STATE.LOADED;
            HotspotTransient.getInstance().setHotspot(result);
            for (OnDownloadListener listener : mListeners) {
                if (listener != null) {
                    listener.onDownloadMovablecomplete();
                }
            }
        }

        @Override
        public void onRequestFailed(Exception exception) {
            ABELog.e(TAG, "mMovableHotspotListener onRequestFailed exception", exception);
            mLoadState = LOAD_STATE.ERROR;
            for (OnDownloadListener listener : mListeners) {
                if (listener != null) {
                    listener.onErrorWhiledownloading();
                }
            }
        }

        @Override
        public void onRequestStart() {
            ABELog.d(TAG, "mMovableHotspotListener onRequestStart");
            mLoadState = LOAD_STATE.LOADING;
            for (OnDownloadListener listener : mListeners) {
                listener.onStartDownloadMovable();
            }
        }
    };

    public boolean areDataLoading() {
        return mLoadState == LOAD_STATE.LOADING;
    }

    public boolean areDataDownloaded() {
        return mLoadState == LOAD_STATE.LOADED;
    }

    public boolean isErrorObtained() {
        return mLoadState == LOAD_STATE.ERROR;
    }
}
