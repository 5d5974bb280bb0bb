/*
 * Records, in a static flag shared across the process, whether the last phone-state broadcast
 * reported the off-hook state.
 */
package com.jalvanex.abelib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Follows the phone's call state, so audio can keep the headset route during a call.
 */
public class PhoneStateBroadcastReceiver extends BroadcastReceiver {

	/** True while a call is in progress. */
	public static boolean isOffHook = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other state, or a missing extra, sets the flag to false.
		isOffHook = TelephonyManager.EXTRA_STATE_OFFHOOK.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE));
	}
}
