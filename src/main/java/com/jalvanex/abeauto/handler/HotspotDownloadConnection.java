/*
 * Connects AllPoiFragmentHandler to DownloadService. Once bound, it stores the service, marks it
 * bound, registers the handler as download listener and starts a fixed-hotspot download.
 */
package com.jalvanex.abeauto.handler;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jalvanex.abelib.service.DownloadService.LocalDownloadBinder;
import com.jalvanex.abelib.util.ABELog;

final class HotspotDownloadConnection implements ServiceConnection {
    final AllPoiFragmentHandler handler;

    HotspotDownloadConnection(AllPoiFragmentHandler allPoiFragmentHandlerP) {
        this.handler = allPoiFragmentHandlerP;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        LocalDownloadBinder binder = (LocalDownloadBinder)service;
        this.handler.downloadService = binder.getService();
        this.handler.downloadBound = true;
        ABELog.e(AllPoiFragmentHandler.TAG, "mConnectionDownloadService onServiceConnected download");
        // The listener is registered before the download starts, so its completion reaches
        // onDownloadFixedcomplete, which refreshes the map query with forceRefresh raised.
        this.handler.downloadService
        .addOnDownloadListener(this.handler);
        this.handler.downloadService.startDownloadFixedHotspot(false);
    }

    @Override
    public final void onServiceDisconnected(ComponentName arg0) {
        ABELog.d(AllPoiFragmentHandler.TAG, "mConnectionDownloadService onServiceDisconnected");
        // Only the flag is cleared. With it false, onDestroy skips listener removal.
        this.handler.downloadBound = false;
    }
}
