package com.jalvanex.abelib.service;

import android.os.Binder;

/**
 * Returned from onBind so a client in the same process can reach the service instance directly.
 */
public class NetworkStateService$LocalBinder extends Binder {

    final NetworkStateService self;

    public NetworkStateService$LocalBinder(final NetworkStateService s) {
        this.self = s;
    }

    public NetworkStateService getService() {
        return self;
    }
}
