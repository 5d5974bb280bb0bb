package com.jalvanex.abelib.service;

/**
 * Each call marks a change of state, so the same callback never arrives twice in a row.
 */
public interface NetworkStateService$NetworkStateServiceListener {

    public void onNetworkConnected();

    public void onNetworkNotConnected();
}
