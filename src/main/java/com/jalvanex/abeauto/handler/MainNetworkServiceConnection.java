/*
 * Receives the NetworkStateService binder and subscribes the handler to connectivity changes. It
 * pushes the current connectivity state to the adapters, then raises boundNetworkService.
 */
package com.jalvanex.abeauto.handler;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jalvanex.abelib.service.NetworkStateService;
import com.jalvanex.abelib.util.ABELog;

final class MainNetworkServiceConnection implements ServiceConnection {

    final MainFragmentHandler handler;

    MainNetworkServiceConnection(MainFragmentHandler mainFragmentHandler) {
        this.handler = mainFragmentHandler;
    }

    @Override
    public final void onServiceConnected(ComponentName className, final IBinder service) {
        ABELog.d(MainFragmentHandler.TAG, "onServiceConnected network");
        final NetworkStateService.LocalBinder binder = (NetworkStateService.LocalBinder) service;
        this.handler.networkService = binder.getService();
        // Registering before reading canReceiveData means a change between the two still reaches
        // the handler through its network callbacks.
        this.handler.networkService.registerNetworkStateReceiverListener(this.handler);
        final boolean canReceiveData = this.handler.networkService.canReceiveData();
        this.handler.setNetworkConnected(canReceiveData);
        // The flag is raised last, so isExpanded reports false until the listener and the initial
        // state are in place.
        this.handler.boundNetworkService = true;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared. onDestroy then skips unregistering this connection's
        // listener.
        this.handler.boundNetworkService = false;
    }
}
