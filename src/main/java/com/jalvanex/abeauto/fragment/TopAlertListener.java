/*
 * Host queries TopAlertHandler uses to decide on the offline violet card.
 */
package com.jalvanex.abeauto.fragment;

public interface TopAlertListener {
    boolean hasVioletAlert();

    boolean isDataLoading();
}
