/*
 * Connects the map activity to RouteService. On connect it registers the activity as a listener,
 * asks for a route at the route model's location, then marks the service bound. On disconnect it
 * only clears that flag.
 */
package com.jalvanex.abeauto.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jalvanex.abelib.service.RouteService;
import com.jalvanex.abelib.util.ABELog;

final class RoadServiceConnection implements ServiceConnection {

    final CreateNewPoiMapActivity activity;

    RoadServiceConnection(CreateNewPoiMapActivity parent) {
        activity = parent;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        ABELog.d(CreateNewPoiMapActivity.TAG, "road service onServiceConnected");
        RouteService.RoadServiceBinder binder = (RouteService.RoadServiceBinder) service;
        activity.routeService = binder.getService();

        activity.routeService.addListener(activity);

        // routeModel and its location must be set before the service connects; serviceBound is set
        // last, so it is still false while updateRoute runs.
        activity.updateRoute(activity.routeModel.location.getLatitude(), activity.routeModel.location.getLongitude());

        activity.serviceBound = true;
    }

    @Override
    public final void onServiceDisconnected(ComponentName arg0) {
        activity.serviceBound = false;
    }
}
