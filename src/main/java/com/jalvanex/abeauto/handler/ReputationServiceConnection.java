/*
 * Connection to DownloadService for UserFragmentHandler. Once bound, it stores the service in the
 * owner, marks the owner bound and requests the user's reputation, which is delivered to the
 * owner's reputationListener. On disconnect it only clears the bound flag.
 */
package com.jalvanex.abeauto.handler;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jalvanex.abelib.service.DownloadService.LocalDownloadBinder;
import com.jalvanex.abelib.util.ABELog;

final class ReputationServiceConnection implements ServiceConnection {

    final UserFragmentHandler owner;

    ReputationServiceConnection(UserFragmentHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        LocalDownloadBinder binder = (LocalDownloadBinder) service;

        // We've bound to DownloadService, cast the IBinder and get
        // the service instance
        owner.downloadService = binder.getService();
        owner.bound = true;

        ABELog.d(UserFragmentHandler.logTag, "onServiceConnected download");

        // The request runs on every connection, so each bind from onStart fetches the reputation
        // again.
        owner.downloadService.getUserReputation(owner.reputationListener);

    }

    @Override
    public final void onServiceDisconnected(ComponentName arg0) {
        owner.bound = false;
    }
}
