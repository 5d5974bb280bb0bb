/*
 * Links the chat handler to the bound LocationService. On connection it stores the service on the
 * handler, registers the handler for updates, marks it bound and passes on the last known location
 * at once, so the query starts without waiting for a new fix. On an unexpected disconnection it
 * only clears the flag.
 */
package com.jalvanex.abeauto.handler;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.IBinder;

import com.jalvanex.abelib.service.LocationService;

final class ChatLocationServiceConnection implements ServiceConnection
{
	final ChatFragmentHandler handler;

	ChatLocationServiceConnection(final ChatFragmentHandler handler) {
		this.handler = handler;
	}

	@Override
    public void onServiceConnected(final ComponentName componentName, final IBinder binder) {
		
		final LocationService.LocationServiceBinder locationBinder = (LocationService.LocationServiceBinder)binder;
		this.handler.locationService = locationBinder.getService();
		this.handler.locationService.addLocationListener(this.handler);
		this.handler.locationBound = true;
		// A null last location means no fix yet; the handler then waits for onLocationChanged.
		Location lastLocation = handler.locationService.getLastLocation();
		if(lastLocation != null)
		{
			handler.updateLocation(lastLocation);
		}
	}

	@Override
    public void onServiceDisconnected(final ComponentName componentName) {
		this.handler.locationBound = false;
	}


}
