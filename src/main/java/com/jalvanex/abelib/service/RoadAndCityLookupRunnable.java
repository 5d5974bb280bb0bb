/*
 * Asks the service's mAdress for the road and town at a fixed location with a timeout chosen by
 * the caller, and logs failures to Crashlytics. The result, possibly null, goes to every listener
 * in RouteService's static list, on whatever thread runs this runnable.
 */
package com.jalvanex.abelib.service;

import com.jalvanex.abelib.business.address.Address;

import android.location.Location;

import com.jalvanex.abelib.util.ABELog;
import com.crashlytics.android.Crashlytics;

import java.io.IOException;

import org.json.JSONException;

/**
 * Runs a reverse lookup for one location and timeout on the service's handler thread.
 */
class RoadAndCityLookupRunnable implements Runnable {

    final RouteService service;
    final Location location;
    final int timeOut;

    RoadAndCityLookupRunnable(RouteService service, Location location, int timeOut) {
        this.service = service;
        this.location = location;
        this.timeOut = timeOut;
    }

    @Override
    public void run() {

        // Stays null if the lookup throws IOException or JSONException.
        Address.RoadAndCity roadAndCity = null;

        try {
            // timeOut bounds connecting and reading separately, so a slow answer ends in an
            // IOException.
            roadAndCity = service.mAdress.getRoadAndCity(location, timeOut);
            ABELog.d(RouteService.TAG, "obtained roadAndCity in service");
        } catch (IOException e) {
            // Only the message is logged to Crashlytics; the stack trace goes to standard error.
            Crashlytics.log("exception while getting road name" + e.getMessage());
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.log("exception while getting road name" + e.getMessage());
        }

        // Listeners are notified even after a failure, and then receive null. This lets them tell
        // the request has finished.
        if (RouteService.mlisteners != null) {
            // The list is static, so every listener hears the result of every lookup, not only the
            // one that asked for it.
            for (final RouteService.RouteServiceListener rsl : RouteService.mlisteners) {
                rsl.onObtainedRoadAndCityName(roadAndCity);
            }
        }
    }
}
