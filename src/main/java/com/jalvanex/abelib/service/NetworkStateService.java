/*
 * Tracks network connectivity for the app and relays changes to bound clients. On creation it
 * registers a NetworkStateReceiver for connectivity broadcasts on the application context and
 * subscribes itself as that receiver's listener; onDestroy undoes both. Incoming events are
 * collapsed into one connected flag, so listeners added through the LocalBinder hear only
 * transitions. A long toast warns the user when connectivity is lost.
 */
package com.jalvanex.abelib.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.widget.Toast;

import com.jalvanex.abelib.R;
import com.jalvanex.abelib.receiver.NetworkStateReceiver;
import com.jalvanex.abelib.receiver.NetworkStateReceiver.NetworkStateReceiverListener;
import com.jalvanex.abelib.util.ABELog;

import java.util.ArrayList;
import java.util.List;
import android.os.Binder;

@SuppressWarnings("unused")
public class NetworkStateService extends Service implements NetworkStateReceiver.NetworkStateReceiverListener {

    private static final String TAG = "NetworkStateService";
    /**
     * Gives clients that bind in the same process this very instance, so they can call the
     * listener registration methods directly.
     */
    private final IBinder mBinder = new NetworkStateService.LocalBinder(this);
    /**
     * A plain ArrayList, not thread-safe: the same listener added twice is notified twice, and
     * unregistering removes a single occurrence.
     */
    private List<NetworkStateService.NetworkStateServiceListener> mListeners = new ArrayList<>();
    private NetworkStateReceiver mNetworkStateReceiver;
    /**
     * Starts false, so the first connected event after creation is forwarded, while a first
     * not-connected event is ignored and shows no toast.
     */
    private boolean mCanReceiveData = false;

    public NetworkStateService() {
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        ABELog.d(TAG, "onCreate");

        mNetworkStateReceiver = new NetworkStateReceiver();
        mNetworkStateReceiver.registerNetworkStateReceiverListener(this);
        // Registered on the application context rather than on the service, so onDestroy must
        // unregister it on that same context.
        this.getApplicationContext().registerReceiver(mNetworkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        ABELog.d(TAG, "onDestroy");

        // Depends on onCreate having run, because mNetworkStateReceiver is only assigned there.
        mNetworkStateReceiver.unregisterNetworkStateReceiverListener(this);
        this.getApplicationContext().unregisterReceiver(mNetworkStateReceiver);

        super.onDestroy();
    }


    public void registerNetworkStateReceiverListener(final NetworkStateService.NetworkStateServiceListener listener) {
        this.mListeners.add(listener);
        ABELog.d(TAG, "registerNetworkStateReceiverListener list size = " + this.mListeners.size() + ", listener = " + listener);
    }

    public void unregisterNetworkStateReceiverListener(final NetworkStateService.NetworkStateServiceListener listener) {
        this.mListeners.remove(listener);
        ABELog.d(TAG, "unregisterNetworkStateReceiverListener list size = " + this.mListeners.size() + ", listener = " + listener);
    }

    public boolean canReceiveData() {
        return mCanReceiveData;
    }

    @Override
    public void onNetworkConnected() {

        // Only the false-to-true transition notifies listeners; repeated connected broadcasts are
        // dropped.
        if (!this.mCanReceiveData) {
            this.mCanReceiveData = true;

            for (NetworkStateService.NetworkStateServiceListener listener : this.mListeners) {
                listener.onNetworkConnected();
            }
        }
    }

    @Override
    public void onNetworkNotConnected() {

        // Only the true-to-false transition toasts and notifies, so a run of disconnection
        // broadcasts yields a single toast.
        if (this.mCanReceiveData) {
            final Toast errorToast = Toast.makeText(this.getApplicationContext(), this.getApplicationContext().getString(R.string.no_source_of_data), Toast.LENGTH_LONG);

            errorToast.show();

            this.mCanReceiveData = false;

            for (NetworkStateService.NetworkStateServiceListener listener : this.mListeners) {
                listener.onNetworkNotConnected();
            }

        }
    }

    /**
     * Binder for local binding; getService returns the service instance passed to the constructor.
     */
    public static class LocalBinder extends Binder {

        final NetworkStateService self;

        public LocalBinder(final NetworkStateService s) {
            this.self = s;
        }

        public NetworkStateService getService() {
            return self;
        }
    }

    public interface NetworkStateServiceListener {

        public void onNetworkConnected();

        public void onNetworkNotConnected();
    }
}
