/*
 * Connects AlertFragmentHandler to DownloadService. On connect it stores the service, sets
 * connected, and loads added POIs with the handler's addedListener; on disconnect it only clears
 * connected, leaving the old service reference in place.
 */
package com.jalvanex.abeauto.handler;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jalvanex.abelib.service.DownloadService.LocalDownloadBinder;
import com.jalvanex.abelib.util.ABELog;

final class DownloadServiceConnection implements ServiceConnection {
    final AlertFragmentHandler handler;

    DownloadServiceConnection(AlertFragmentHandler aAlertFragmentHandler) {
        this.handler = aAlertFragmentHandler;
    }

    public final void onServiceConnected(ComponentName className, IBinder service) {
        this.handler.downloadService = ((LocalDownloadBinder) service).getService();
        this.handler.connected = true;
        ABELog.d(AlertFragmentHandler.TAG, "onServiceConnected download");
        this.handler.loadAddedPois(this.handler.addedListener);
    }

    public final void onServiceDisconnected(ComponentName arg0) {
        this.handler.connected = false;
    }
}
