/*
 * Stand-in for Google Maps for Android's RuntimeRemoteException (com.google.android.gms.maps.model).
 */
package com.google.android.gms.maps.model;

import android.os.RemoteException;

public final class RuntimeRemoteException extends RuntimeException {

    public RuntimeRemoteException(RemoteException e) {
        super(e);
    }
}
