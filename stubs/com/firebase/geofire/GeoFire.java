/*
 * Stand-in for GeoFire 1.x (com.firebase.geofire): keeps keyed locations under a node of the
 * Firebase stand-in's database and answers queries by distance.
 */
package com.firebase.geofire;

import com.firebase.client.Firebase;

import java.util.Arrays;
import java.util.Collections;

public class GeoFire {

    final Firebase ref;

    public GeoFire(Firebase ref) {
        this.ref = ref;
    }

    public void setLocation(String key, GeoLocation location) {
        // Stores only l; real GeoFire also writes the g geohash.
        ref.child(key).setValue(Collections.singletonMap("l", Arrays.asList(location.latitude, location.longitude)));
    }

    /** The keys within radius km of center. */
    public GeoQuery queryAtLocation(GeoLocation center, double radius) {
        return new GeoQuery(this, center, radius);
    }
}
