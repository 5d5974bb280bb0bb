/*
 * Callback contract through which AlertBroadcastReceiver hands each decoded alert to subscribers.
 */
package com.jalvanex.abeauto.receiver;

import poi.data.model.PoiEntity;

import android.location.Location;

/**
 * Filled from AlertBroadcastReceiver extras; isDangerInRightDirection carries "key_is_on_my_road".
 */
public interface AlertListener {
	/**
	 * nearestHotspot may be null, and distanceFromDanger is -1 when the broadcast omitted it.
	 */
	void onAlertReceived(PoiEntity nearestHotspot, float distanceFromDanger, int speed, boolean isThereAnAlert, String roadNameCurrent, float rotation, Location lastLocation, boolean isDangerInRightDirection);
}
