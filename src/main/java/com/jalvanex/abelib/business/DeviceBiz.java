/*
 * Holds a device identifier, which keeps a fixed default until init replaces it with the value
 * TelephonyManager reports.
 */
package com.jalvanex.abelib.business;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceBiz {

    private static String deviceId = "ABEMotoTest";

    public static void init(Context context) {
        deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }


    public static String getDeviceId() {
        return deviceId;
    }

}
