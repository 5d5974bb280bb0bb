/*
 * Turns alert broadcasts into a single callback on every registered AlertListener. Listeners sit
 * in one static list shared by all receiver instances, so a window can subscribe before any
 * broadcast arrives and unsubscribe when it closes. Each intent's extras are read with fallbacks
 * for missing keys, and the unpacked values are passed unchanged to each listener in registration
 * order.
 */
package com.jalvanex.abeauto.receiver;

import poi.data.model.PoiEntity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.jalvanex.abelib.util.ABELog;

import java.util.concurrent.CopyOnWriteArrayList;

public class AlertBroadcastReceiver extends BroadcastReceiver {

    private final static String TAG = AlertBroadcastReceiver.class.getCanonicalName();
    /**
     * Iteration in onReceive walks a snapshot of this copy-on-write list, so adding or removing
     * listeners from another thread cannot break a delivery loop in progress.
     */
    private static final CopyOnWriteArrayList<AlertListener> listeners = new CopyOnWriteArrayList<AlertListener>();
    public static void addListener(AlertListener alertListener) {
        listeners.add(alertListener);
    }
    public static void removeListener(AlertListener alertListener) {
        listeners.remove(alertListener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        ABELog.d(TAG, "onReceive : " + intent);

        Bundle extras = intent.getExtras();
        // An intent without extras reaches no listener at all.
        if (extras != null) {
            // * * * Extract from extras * * * //
            float distanceFromDanger = extras.getFloat("distanceFromDanger", -1);
            // Missing keys fall back to distance -1 (which the window shows as "--"), speed 0 and
            // no danger.
            int speed = extras.getInt("speed", 0);

            PoiEntity nearestHotspot = (PoiEntity) extras.getSerializable("hotspot");
            boolean isThereAnAlert = extras.getBoolean("is_there_a_danger", false);

            String roadNameCurrent = extras.getString("road_name");
            float rotation = extras.getFloat("key_rotation");
            Location lastLocation = (Location) extras.getParcelable("last_location");

            // Defaults to true, so a broadcast without this key is treated as a danger on the
            // driver's own side.
            boolean isDangerInRightDirection = extras.getBoolean("key_is_on_my_road", true);

            ABELog.d(TAG, "roadCurrentName : " + roadNameCurrent);

            // Dev
            ABELog.d(TAG, "MyHandler speed = " + speed);
            ABELog.d(TAG, "MyHandler distanceFromDanger = " + distanceFromDanger);
            ABELog.d(TAG, "MyHandler is nearestHotspot null = " + (nearestHotspot == null));

            for (AlertListener alertListener : listeners)
                alertListener.onAlertReceived(nearestHotspot, distanceFromDanger, speed, isThereAnAlert, roadNameCurrent, rotation, lastLocation, isDangerInRightDirection);
        }
    }
}
