/*
 * Stand-in for Crashlytics (com.crashlytics.android), the crash reporter: it sends nothing and
 * writes what it is given to android.util.Log.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    /**
     * The real log records text for the crash report, not for logcat.
     */
    public static void log(String msg) {
        Log.w(TAG, msg);
    }

    public static void setUserEmail(String email) {
        Log.i(TAG, "user email: " + email);
    }
}
