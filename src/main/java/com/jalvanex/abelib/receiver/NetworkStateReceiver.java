/*
 * Broadcast receiver that checks wifi and mobile connectivity and tells each registered listener
 * whether the device is connected. Listeners are kept per instance, so only broadcasts delivered
 * to this same object reach them. Each broadcast with extras produces exactly one callback per
 * listener: onNetworkConnected if either network is connected or connecting, otherwise
 * onNetworkNotConnected.
 */
package com.jalvanex.abelib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalvanex.abelib.util.ABELog;

import java.util.ArrayList;
import java.util.List;

public class NetworkStateReceiver extends BroadcastReceiver {
	private static final String TAG = "NetworkStateReceiver";
	/**
	 * This is an ArrayList, so registering the same listener twice makes it fire twice.
	 * Unregistering removes only one occurrence.
	 */
	private List<NetworkStateReceiverListener> mListeners = new ArrayList<NetworkStateReceiverListener>();

	public interface NetworkStateReceiverListener {

		public void onNetworkConnected();

		public void onNetworkNotConnected();
	}

	public void registerNetworkStateReceiverListener(
			NetworkStateReceiverListener listener) {
		mListeners.add(listener);
		ABELog.d(TAG, "registerNetworkStateReceiverListener list size = " + mListeners.size() + ", listener = "+listener);
	}
	
	public void unregisterNetworkStateReceiverListener(
			NetworkStateReceiverListener listener) {
		mListeners.remove(listener);
		ABELog.d(TAG, "unregisterNetworkStateReceiverListener list size = " + mListeners.size() + ", listener = "+listener);
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {

		ABELog.d(TAG, "network connectivity changed");

		// Broadcasts without extras are ignored and no listener is called.
		if (intent.getExtras() != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			
			boolean isWifi = false;
			boolean isMobile = false;

			// "Connecting" counts as connected, so onNetworkConnected can arrive before traffic is
			// actually possible.
			if (wifiInfo!=null && wifiInfo.isConnectedOrConnecting())
				isWifi = true;

			if (mobileInfo != null && mobileInfo.isConnectedOrConnecting())
				isMobile = true;

			// Only the wifi and mobile types are queried, so a device connected by any other
			// transport is reported as not connected.
			if (!isWifi && !isMobile) {
				ABELog.d(TAG,
						"network connectivity changed, is NOT connected ");
				if (mListeners != null) {
					// Listeners must not register or unregister from inside a callback, because
					// the list is being iterated here.
					for (NetworkStateReceiverListener listener : mListeners) {
						listener.onNetworkNotConnected();
					}
				}
			} else {

				ABELog.d(TAG,
						"network connectivity changed, wifi =" + isWifi + ", mobile = " + isMobile);
				if (mListeners != null) {
					for (NetworkStateReceiverListener listener : mListeners) {						
							listener.onNetworkConnected();						
					}
				}

			}
		}
	}
}
