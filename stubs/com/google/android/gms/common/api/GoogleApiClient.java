/*
 * Stand-in for Play services' GoogleApiClient (com.google.android.gms.common.api), a sign-in
 * service that can't be had here. It connects the Google account that the settings name, the
 * system properties "abe.google.email" and "abe.google.name"; with no account set, connecting
 * fails, as on a device with no Google account. Callbacks come on the main thread.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final List<ConnectionCallbacks> callbacks = new CopyOnWriteArrayList<ConnectionCallbacks>();
    private final List<OnConnectionFailedListener> failedListeners = new CopyOnWriteArrayList<OnConnectionFailedListener>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean connected;
    private boolean connecting;

    GoogleApiClient() {
    }

    /** The email of the account the settings name, or null. */
    public static String getAccountEmail() {
        String email = System.getProperty("abe.google.email");
        return email == null || email.isEmpty() ? null : email;
    }

    /** The display name of that account. */
    public static String getAccountDisplayName() {
        return System.getProperty("abe.google.name", getAccountEmail());
    }

    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                if (getAccountEmail() != null) {
                    connected = true;
                    for (ConnectionCallbacks callback : callbacks) {
                        callback.onConnected(null);
                    }
                } else {
                    for (OnConnectionFailedListener listener : failedListeners) {
                        // The result carries no resolution, whereas Play services gives a
                        // sign-in-required result a PendingIntent that starts sign-in.
                        listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null));
                    }
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
        connecting = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void unregisterConnectionCallbacks(ConnectionCallbacks callback) {
        callbacks.remove(callback);
    }

    public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
        failedListeners.remove(listener);
    }

    public static final class Builder {
        private final GoogleApiClient client = new GoogleApiClient();

        public Builder(Context context) {
        }

        /**
         * The API and scope are ignored, and connecting depends only on the account property,
         * unlike Play services, which requests them when connecting.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            client.callbacks.add(callback);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }
}
