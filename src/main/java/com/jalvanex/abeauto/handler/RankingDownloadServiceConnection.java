/*
 * Receives the DownloadService binder for a RankingFragmentHandler and writes the service, the
 * bound flag and the initialized flag straight onto that handler, which they share. The badge
 * request can only be sent once the binder has arrived, and its results go to the handler's
 * rankingListener.
 */
package com.jalvanex.abeauto.handler;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jalvanex.abelib.service.DownloadService;
import com.jalvanex.abelib.util.ABELog;

/**
 * Binds the ranking handler to DownloadService and requests its badges as soon as the binder
 * arrives.
 */
final class RankingDownloadServiceConnection implements ServiceConnection
{
    final RankingFragmentHandler handler;

    RankingDownloadServiceConnection(final RankingFragmentHandler handler) {
        this.handler = handler;

    }

    @Override
    public void onServiceConnected(final ComponentName className,
                                   final IBinder service) {
        // The cast needs the binder to be a LocalDownloadBinder; any other binder type would throw
        // ClassCastException.
        final DownloadService.LocalDownloadBinder binder = (DownloadService.LocalDownloadBinder) service;
        this.handler.downloadService = binder.getService();
        this.handler.downloadBound = true;
        ABELog.d(RankingFragmentHandler.TAG, "onServiceConnected download");
        // Cleared before the request so the handler reads as loading; BadgesRequestListener sets
        // it again on success or failure.
        handler.initialized = false;
        handler.downloadService.getBadges(this.handler.rankingListener);
    }

    @Override
    public void onServiceDisconnected(final ComponentName arg0) {
        // Only the flag is cleared; the handler keeps its last downloadService reference.
        this.handler.downloadBound = false;
    }
}
