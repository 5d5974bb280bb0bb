/*
 * Asks the service's mAdress for places matching the query and passes the list, or null after a
 * failure, to every listener in RouteService's static list. The service and the query are fixed at
 * construction.
 */
package com.jalvanex.abelib.service;

import com.jalvanex.abelib.business.address.Address;

import com.jalvanex.abelib.util.ABELog;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Runs one forward geocoding query on the service's handler thread.
 */
class GeocodingLookupRunnable implements Runnable {

    final RouteService service;
    final String query;

    GeocodingLookupRunnable(RouteService service, String query) {
        this.service = service;
        this.query = query;
    }

    @Override
    public void run() {

        // Stays null on IOException or JSONException. Listeners are still called, with null.
        ArrayList<Address.GeoCoding> geoCodingLocationList = null;

        try {
            // Blocks on the network until the lookup answers or times out.
            geoCodingLocationList = service.mAdress.getAddress(query);

            ABELog.d(RouteService.TAG, "obtained geocoding result");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Listeners are called on the thread running this runnable, not on the main thread.
        for (RouteService.RouteServiceListener rsl : RouteService.mlisteners) {
            rsl.onObtainedGeocoding(geoCodingLocationList);
        }

    }
}
