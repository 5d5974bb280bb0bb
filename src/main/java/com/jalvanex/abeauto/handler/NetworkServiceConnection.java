/*
 * Binds the chat handler to the NetworkStateService. Once connected, it stores the service,
 * registers the handler for network changes and reports the current state at once, so the fragment
 * does not wait for the first change. onStop reads networkBound to decide whether to unregister.
 */
package com.jalvanex.abeauto.handler;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jalvanex.abelib.service.NetworkStateService;
import com.jalvanex.abelib.util.ABELog;

final class NetworkServiceConnection implements ServiceConnection
{
    final ChatFragmentHandler handler;

    NetworkServiceConnection(final ChatFragmentHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onServiceConnected(final ComponentName componentName, final IBinder binder) {
        ABELog.d("ChatFragmentHandler", "onServiceConnected network");
        this.handler.networkService = ((NetworkStateService.LocalBinder)binder).getService();
        this.handler.networkService.registerNetworkStateReceiverListener(this.handler);
        if (this.handler.networkService.canReceiveData())
        {
            this.handler.onNetworkConnected();
        }
        else
        {
            this.handler.onNetworkNotConnected();
        }
        // Set only after registration, so a true flag means onStop has a listener to remove.
        this.handler.networkBound = true;
    }

    @Override
    public void onServiceDisconnected(final ComponentName componentName) {
        this.handler.networkBound = false;
    }


}
