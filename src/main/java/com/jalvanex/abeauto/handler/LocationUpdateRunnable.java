/*
 * Applies a debounced map click posted by AllPoiFragmentHandler.onMapClick. It moves the map query
 * to the clicked point and, when the route service is bound, asks for that point's road and city.
 */
package com.jalvanex.abeauto.handler;

import android.location.Location;

import com.jalvanex.abelib.util.ABELog;
import com.google.android.gms.maps.model.LatLng;

 final class LocationUpdateRunnable implements Runnable {
     final AllPoiFragmentHandler handler;
     final LatLng latLng;

     LocationUpdateRunnable(AllPoiFragmentHandler allPoiFragmentHandlerP, final LatLng latLngP) {
         this.handler = allPoiFragmentHandlerP;
         this.latLng = latLngP;
     }

     @Override
     public final void run() {
         ABELog.d(AllPoiFragmentHandler.TAG, "updateRoute");
         if (this.handler.routeBound) {
             long current = System.currentTimeMillis();
             // Ask for the road name at most every 4 seconds
             if (current >= this.handler.lastUpdateTime + 4000) {
                 // Example: after a request at 10000 ms, a run at 12000 ms is skipped, and a run
                 // at 14000 ms asks again.
                 this.handler.lastUpdateTime = current;
                 ABELog.d(AllPoiFragmentHandler.TAG, "updateRoute getRoadName");
                 Location location = new Location("toto");
                 location.setLatitude(this.latLng.latitude);
                 location.setLongitude(this.latLng.longitude);
                 this.handler.routeService
                     .getRoadAndCityName(location, 5000);
             }
         }
         // The map query is updated on every run, whether or not the road request was throttled,
         // and enabled is left false.
         Location location = new Location("my location");
         location.setLatitude(this.latLng.latitude);
         location.setLongitude(this.latLng.longitude);
         this.handler.mapQuery.location = location;
         this.handler.mapQuery.notifyChanged();
     }
}
