/*
 * Stand-in for Google+'s Account API (com.google.android.gms.plus).
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Account {

    String getAccountName(GoogleApiClient client);

    void clearDefaultAccount(GoogleApiClient client);
}
