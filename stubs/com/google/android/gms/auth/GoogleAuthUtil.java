/*
 * Stand-in for Play services' GoogleAuthUtil (com.google.android.gms.auth): gives an OAuth token
 * for the Google account that the settings name (see GoogleApiClient), and refuses any other.
 */
package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        if (accountName == null || !accountName.equals(GoogleApiClient.getAccountEmail())) {
            throw new GoogleAuthException("no such Google account: " + accountName);
        }
        // Built locally, unlike GoogleAuthUtil, which obtains the token from Google's servers.
        return "token-" + Integer.toHexString((accountName + scope).hashCode());
    }

    public static void clearToken(Context context, String token) {
    }
}
