/*
 * Starts LocationService on any broadcast it receives, passing a boolean "newlocation" extra set
 * to true. The incoming intent's action and extras are neither checked nor forwarded.
 */
package com.jalvanex.abelib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvanex.abelib.service.LocationService;
import com.jalvanex.abelib.util.ABELog;

public class LocationChangedReceiver extends BroadcastReceiver {

	private static final String TAG = LocationChangedReceiver.class
			.getCanonicalName();

	@Override
	public void onReceive(Context ctx, Intent intent) {
		ABELog.d(TAG, "onReceive");
		Intent i = new Intent(ctx, LocationService.class);
        i.putExtra("newlocation", true);
        ctx.startService(i);
	}

}
