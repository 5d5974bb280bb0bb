/*
 * Connects AllPoiFragmentHandler to LocationService and, once on connect, pushes the last known
 * location to the map query through updateLocation.
 */
package com.jalvanex.abeauto.handler;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.IBinder;

import com.jalvanex.abelib.service.LocationService.LocationServiceBinder;
import com.jalvanex.abelib.util.ABELog;

final class LocationServiceConnection implements ServiceConnection {
    final AllPoiFragmentHandler handler;

    LocationServiceConnection(AllPoiFragmentHandler aAllPoiFragmentHandlerP) {
        this.handler = aAllPoiFragmentHandlerP;
    }

    @Override
    public final void onServiceConnected(ComponentName arg0, IBinder service) {
        LocationServiceBinder binder = (LocationServiceBinder)service;
        this.handler.locationService = binder.getService();
        this.handler.locationBound = true;
        // If this returns null, updateLocation stores null in mapQuery.location. A route-service
        // connect after that then skips its immediate road lookup.
        Location location = this.handler.locationService.getLastLocation();
        ABELog.e(AllPoiFragmentHandler.TAG, "mConnectionLocationService onServiceConnected location : " + location);
        this.handler.updateLocation(location);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.handler.locationBound = false;
    }
}
