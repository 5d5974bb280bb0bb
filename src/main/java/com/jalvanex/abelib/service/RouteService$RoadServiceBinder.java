package com.jalvanex.abelib.service;

import android.os.Binder;

/**
 * Returned by onBind. Same-process clients call getService to use the service directly.
 */
public class RouteService$RoadServiceBinder extends Binder {

    final RouteService service;

    public RouteService$RoadServiceBinder(final RouteService s) {
        this.service = s;
    }

    public RouteService getService() {
        return this.service;
    }

}
