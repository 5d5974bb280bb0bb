package com.jalvanex.abeauto.chat;

import android.location.Location;
import android.util.Log;

import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.firebase.geofire.GeoLocation;

import java.util.HashMap;

/**
 * Tracks one pin's data: reports entering or leaving range and connection changes, and while in
 * range streams the pin's latest messages into the ChildDataCallback methods.
 */
public abstract class NearbyChatListener<T> implements ChildDataCallback<T>, ValueEventListener {

    /**
     * Determine if the user is connected or not. Send callback based on it
     */
    private boolean wasConnected = false;

    /**
     * The key of the pin referencing the user
     */
    private String key;

    /**
     * The current location of the user
     */
    private Location myLocation;

    /**
     * The current location of the pin
     */
    private GeoLocation location;

    /**
     * Determine if the user is nearby the pin or not. Send callback based on it
     */
    private boolean isNearby = false;

    /**
     * Listener on the new changes of the child
     */
    private ChildEventListener childListener;

    /**
     * To know if it is the first update
     */
    private boolean firstUpdate = true;

    private Firebase messagesRef;

    private Class<T> modelClass;

    public NearbyChatListener(String key, Location myLocation, GeoLocation location, Firebase messagesRef, Class<T> modelClass) {
        Log.e("FirebaseUserData", "ctr");
        this.key = key;
        this.myLocation = myLocation;
        this.location = location;
        this.modelClass = modelClass;
        // Messages live under <key>/messages below the given reference.
        this.messagesRef = messagesRef.child(key).child("messages");
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        Log.e("FirebaseUserData", "onDataChange, snapshot :" + snapshot);
        Log.e("FirebaseUserData", "onDataChange, mKey :" + key);
        Log.d("FirebaseUserData", "onDataChange, mMyLocation :" + myLocation);
        Log.d("FirebaseUserData", "onDataChange, mLocation :" + location);
        // A null snapshot is ignored and leaves all state unchanged.
        if (snapshot != null) {

            try {
                    /* Get updated values */
                HashMap<String, Object> map = (HashMap<String, Object>) snapshot.getValue();
                // A missing or mistyped "connection", "test" or "radius" throws here; the catch
                // below then drops the whole update before any state changes.
                boolean isConnected = (Boolean) map.get("connection");
                HashMap<String, Object> testMap = (HashMap<String, Object>) map.get("test");
                long radius = (Long) testMap.get("radius"); // in kilometer

                    /* Compute values */
                float[] results = new float[3];
                // Both locations are fixed at construction, so range changes only when the stored
                // radius changes.
                Location.distanceBetween(myLocation.getLatitude(), myLocation.getLongitude(), location.latitude, location.longitude, results);
                // Truncated to whole kilometres: 2999 m gives 2.
                int distanceKm = (int) (results[0] / 1000); // in kilometer
                Log.d("FirebaseUserData", "onDataChange, snapshot radius :" + radius + ", distance : " + distanceKm + ", distance m :" + results[0]);
                // In range while truncated distance is below radius: with radius 3, 2.9 km gives 2
                // (inside) and 3.2 km gives 3 (outside).
                boolean isUserCloseEnough = radius - distanceKm > 0;
                Log.d("FirebaseUserData", "onDataChange, isUserCloseEnough :" + isUserCloseEnough + ", isConnected : " + isConnected);

                // New activity in range
                if (isUserCloseEnough) {
                    if (!isNearby) {
                        Log.d("FirebaseUserData", "add NEW chater");

                        // It is nearby we are the pin
                        if (isConnected) {
                            // Entering is reported only if connected, but messages are listened to
                            // either way.
                            onEnterRange(key);
                        }
                        // Start listening the new pin messages
                        childListener = messagesRef.limitToLast(20).addChildEventListener(new ChildEventHandler<T>(modelClass,
                                this));
                    }
                } else { // Old activity out of range
                    if (isNearby) {
                        releaseListener();
                        // The user left the range of the pin
                        if (isConnected) {
                            onLeaveRange(key);
                        }
                    }
                }

                isNearby = isUserCloseEnough;

                // The first update only records the connection state; no connect or disconnect
                // callback fires for it.
                if (!firstUpdate) {
                    if (isConnected) {
                        if (!wasConnected) {
                            onConnected(key);
                        }
                    } else {
                        if (wasConnected) {
                            onDisconnected(key);
                        }
                    }
                }

                firstUpdate = false;
                wasConnected = isConnected;

            } catch (Exception ex) {
                Log.d("FirebaseUserData", "Exception");
            }
        }
    }

    public final void releaseListener() {
        if (childListener != null) {
            Log.d("FirebaseUserData", "release");
            messagesRef.removeEventListener(childListener);
        }
    }

    @Override
    public void onCancelled(FirebaseError error) {

    }


    public abstract void onLeaveRange(String key);

    public abstract void onEnterRange(String key);


    public abstract void onConnected(String key);

    public abstract void onDisconnected(String key);
}
