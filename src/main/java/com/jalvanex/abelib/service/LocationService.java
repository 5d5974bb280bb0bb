/*
 * Registers one listener with the GPS and network providers when created. Every fix, and each
 * provider's last known location, goes through onNewLocation, which keeps the better of the new
 * fix and the current best by asking LocationHelper. Listeners hear only when the best actually
 * changes. Status listeners are told when a provider is disabled and whenever a status listener
 * registers. Clients bind to get LocationServiceBinder and reach the instance, and an intent
 * carrying newlocation makes the service reread the last known locations.
 */
package com.jalvanex.abelib.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.LocationHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the device's location through the GPS and network providers, keeps the best fix and
 * hands each better one to its listeners. It also tells when the GPS, or every provider, is off.
 */
public class LocationService extends Service {

	private static final String TAG = LocationService.class.getCanonicalName();

	/**
	 * The minimum time between updates for each provider; the distance argument is 0, so movement
	 * alone never holds updates back.
	 */
	private static final long MIN_TIME_MS = 1000;

	/** Told of each new best location. */
	public interface CustomLocationListener {
		void onLocationChanged(Location location);
	}

	/** Told when the GPS provider, or every provider, is disabled. */
	public interface CustomGPSstatusListener {
		void onGPSProviderDisable();

		void onAllProviderDisable();
	}

	/** Returned by onBind, for clients in the same process. */
	public class LocationServiceBinder extends Binder {
		public LocationService getService() {
			return LocationService.this;
		}
	}

	private final IBinder mBinder = new LocationServiceBinder();
	/**
	 * Copy-on-write lists let listeners add or remove themselves while a notification loop runs,
	 * because each loop iterates a snapshot.
	 */
	private final List<CustomLocationListener> mLocationListeners = new CopyOnWriteArrayList<CustomLocationListener>();
	private final List<CustomGPSstatusListener> mGPSstatusListeners = new CopyOnWriteArrayList<CustomGPSstatusListener>();
	private LocationManager mLocationManager;
	private Location mLastLocation;

	private final LocationListener mProviderListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			onNewLocation(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
			notifyProviderStatus();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			// Providers the device lacks are skipped rather than requested.
			if (mLocationManager.getAllProviders().contains(provider)) {
				mLocationManager.requestLocationUpdates(provider, MIN_TIME_MS, 0, mProviderListener);
			}
		}
		// Seeds mLastLocation at once, so getLastLocation can answer before the first live fix.
		readLastKnownLocations();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getBooleanExtra("newlocation", false)) {
			readLastKnownLocations();
		}
		// START_STICKY asks the system to recreate the service after it is killed; the intent can
		// then be null, which the check above handles.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		// Removes the shared listener from every provider it was registered with.
		mLocationManager.removeUpdates(mProviderListener);
		super.onDestroy();
	}

	public void addLocationListener(CustomLocationListener listener) {
		mLocationListeners.add(listener);
	}

	public void removeLocationListener(CustomLocationListener listener) {
		mLocationListeners.remove(listener);
	}

	public void addGPSstatusListener(CustomGPSstatusListener listener) {
		mGPSstatusListeners.add(listener);
		// The new listener hears the current status at once, but so does every listener already
		// registered.
		notifyProviderStatus();
	}

	public void removeGPSstatusListener(CustomGPSstatusListener listener) {
		mGPSstatusListeners.remove(listener);
	}

	/** The best location so far, or null before the first fix. */
	public Location getLastLocation() {
		return mLastLocation;
	}

	public boolean isGPSProviderEnable() {
		return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public boolean isNetworkProviderEnable() {
		return mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	private void readLastKnownLocations() {
		// Reads every provider the manager lists, including any this service does not request
		// updates from.
		for (String provider : mLocationManager.getAllProviders()) {
			Location location = mLocationManager.getLastKnownLocation(provider);
			if (location != null) {
				onNewLocation(location);
			}
		}
	}

	void onNewLocation(Location location) {
		Location best = LocationHelper.getBetterLocation(location, mLastLocation);
		// Compares references, so listeners are called only when the helper returns something
		// other than the current best object.
		if (best == mLastLocation) {
			return;
		}
		mLastLocation = best;
		ABELog.d(TAG, "new location " + best);
		for (CustomLocationListener listener : mLocationListeners) {
			listener.onLocationChanged(best);
		}
	}

	private void notifyProviderStatus() {
		boolean gps = isGPSProviderEnable();
		boolean network = isNetworkProviderEnable();
		for (CustomGPSstatusListener listener : mGPSstatusListeners) {
			// Nothing is sent while GPS is on, even with the network provider off; with both off,
			// only onAllProviderDisable is called, not the GPS callback too.
			if (!gps && !network) {
				listener.onAllProviderDisable();
			} else if (!gps) {
				listener.onGPSProviderDisable();
			}
		}
	}
}
