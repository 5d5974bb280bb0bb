/*
 * Relays DownloadService events to MainFragmentHandler's adapters so the views redraw after
 * download state changes. onDownloadServiceBound adds this instance to the service and onDestroy
 * removes it, so the handler keeps it in one field for both calls.
 */
package com.jalvanex.abeauto.handler;

import com.jalvanex.abelib.service.DownloadService;
import com.jalvanex.abelib.util.ABELog;

/**
 * Every error, completion or no-data callback sets mainAdapter.messageChanged and notifies. Completions
 * and no-data also flag the map adapter through showRoadInfo. The start callbacks only log.
 */
final class DownloadCallback implements DownloadService.OnDownloadListener {

    final MainFragmentHandler handler;

    DownloadCallback(MainFragmentHandler fragmentHandler){
        this.handler = fragmentHandler;
    }

    @Override
    public final void onStartDownloadFixed() {
        ABELog.d(MainFragmentHandler.TAG, "onStartDownloadFixed");
    }

    @Override
    public final void onStartDownloadMovable() {
        ABELog.d(MainFragmentHandler.TAG, "onStartDownloadMovable");
    }

    @Override
    public final void onErrorWhiledownloading() {
        ABELog.d(MainFragmentHandler.TAG, "onErrorWhiledownloading");
        // The flag is set before notifyChanged so observers already see messageChanged as true
        // when they run.
        this.handler.mainAdapter.messageChanged = true;
        this.handler.mainAdapter.notifyChanged();
    }

    @Override
    public final void onDownloadMovablecomplete() {
        ABELog.d(MainFragmentHandler.TAG, "onDownloadMovablecomplete");
        // showRoadInfo notifies the map adapter first, before the main adapter gets its own flag
        // and notification.
        this.handler.showRoadInfo();
        this.handler.mainAdapter.messageChanged = true;
        this.handler.mainAdapter.notifyChanged();
    }

    @Override
    public final void onDownloadFixedcomplete() {
        ABELog.d(MainFragmentHandler.TAG, "onDownloadFixedcomplete");
        this.handler.showRoadInfo();
        this.handler.mainAdapter.messageChanged = true;
        this.handler.mainAdapter.notifyChanged();
    }

    @Override
    public final void onNoDataAvailable() {
        // Unlike the other callbacks, no-data logs nothing but updates the same two adapters.
        this.handler.showRoadInfo();
        this.handler.mainAdapter.messageChanged = true;
        this.handler.mainAdapter.notifyChanged();
    }
}
