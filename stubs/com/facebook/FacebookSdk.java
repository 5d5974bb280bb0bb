/*
 * Stand-in for the Facebook SDK 4.x (com.facebook), a sign-in and sharing service. It talks to no
 * server: the account it signs in is the one the settings name, the system properties
 * "abe.facebook.email" and "abe.facebook.name". With no email set, a login is cancelled.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    static final String EMAIL_SETTING = "abe.facebook.email";
    static final String NAME_SETTING = "abe.facebook.name";

    private FacebookSdk() {
    }

    /**
     * This does nothing here; the SDK's version reads the app id from the manifest and sets itself
     * up.
     */
    public static void sdkInitialize(Context context) {
    }

    public static void setIsDebugEnabled(boolean enabled) {
    }

    /** The email of the account the settings name, or null. */
    public static String getAccountEmail() {
        String email = System.getProperty(EMAIL_SETTING);
        return email == null || email.isEmpty() ? null : email;
    }

    static String getAccountName() {
        return System.getProperty(NAME_SETTING, getAccountEmail());
    }
}
