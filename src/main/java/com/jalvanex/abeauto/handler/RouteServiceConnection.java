/*
 * Connects AllPoiFragmentHandler to RouteService and registers the handler as its listener. When a
 * location is already known, it asks right away for that location's road and city.
 */
package com.jalvanex.abeauto.handler;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.IBinder;

import com.jalvanex.abelib.service.RouteService.RoadServiceBinder;
import com.jalvanex.abelib.util.ABELog;

final class RouteServiceConnection implements ServiceConnection {
    final AllPoiFragmentHandler handler;

    RouteServiceConnection(AllPoiFragmentHandler aAllPoiFragmentHandlerP) {
        this.handler = aAllPoiFragmentHandlerP;
    }

    @Override
    public final void onServiceConnected(ComponentName arg0, IBinder service) {
        ABELog.d(AllPoiFragmentHandler.TAG, "road service onServiceConnected");
        RoadServiceBinder binder = (RoadServiceBinder)service;
        this.handler.routeService = binder.getService();
        // The listener is added before routeBound turns true, so whenever routeBound is true,
        // onDestroy's guarded removeListener targets a registered listener.
        this.handler.routeService.addListener(this.handler);
        this.handler.routeBound = true;
        // This is null until a location has arrived. In that case the road name waits for the next
        // camera move (onMapClick).
        Location location = this.handler.mapQuery.location;
        if (location != null) {
            ABELog.d(AllPoiFragmentHandler.TAG, "updateRoute");
            if (this.handler.routeBound) {
                long current = System.currentTimeMillis();
                // Shares lastUpdateTime with LocationUpdateRunnable, so this request and map-click
                // requests together stay at least 4 seconds apart.
                if (current >= this.handler.lastUpdateTime + 4000) {
                    this.handler.lastUpdateTime = current;
                    ABELog.d(AllPoiFragmentHandler.TAG, "updateRoute getRoadName");
                    Location roadLocation = new Location("toto");
                    roadLocation.setLatitude(location.getLatitude());
                    roadLocation.setLongitude(location.getLongitude());
                    this.handler.routeService
                    .getRoadAndCityName(roadLocation, 5000);
                }
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName arg0) {
        // Only the flag is cleared. With it false, onDestroy skips removeListener, and
        // LocationUpdateRunnable stops asking for road names.
        this.handler.routeBound = false;
    }
}
