/*
 * Stand-in for GeoFire 1.x's GeoQueryEventListener (com.firebase.geofire).
 */
package com.firebase.geofire;

import com.firebase.client.FirebaseError;

public interface GeoQueryEventListener {

    void onKeyEntered(String key, GeoLocation location);

    void onKeyExited(String key);

    void onKeyMoved(String key, GeoLocation location);

    void onGeoQueryReady();

    void onGeoQueryError(FirebaseError error);
}
