/*
 * Receives the bind callbacks for the download service and copies the result into the owning
 * MainFragmentHandler: on connect it stores the service and raises the bound flag before notifying
 * the host, and on disconnect it only clears the flag.
 */
package com.jalvanex.abeauto.handler;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jalvanex.abelib.service.DownloadService;
import com.jalvanex.abelib.util.ABELog;

final class MainDownloadServiceConnection implements ServiceConnection {
    final MainFragmentHandler host;

    MainDownloadServiceConnection(MainFragmentHandler mainFragmentHandler) {
        host = mainFragmentHandler;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder service) {
        ABELog.d(MainFragmentHandler.TAG, "onServiceConnected download");
        DownloadService.LocalDownloadBinder binder =
                (DownloadService.LocalDownloadBinder) service;
        host.downloadService = binder.getService();
        host.boundDownloadService = true;
        // Called last, so the host already sees the stored service and the raised flag.
        host.onDownloadServiceBound();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        host.boundDownloadService = false;
    }
}
