/*
 * Callbacks the left menu's host activity must implement for logout and rating.
 */
package com.jalvanex.abeauto.handler;

public interface LeftMenuListener {

   public void onLogoutRequested();

   public void onRateRequested();
}
