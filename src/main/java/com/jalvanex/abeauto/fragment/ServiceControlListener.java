/*
 * Host callbacks for ServiceControlFragment: launching the service and reporting data-loading
 * progress.
 */
package com.jalvanex.abeauto.fragment;

public interface ServiceControlListener
{
    void launchService();
    boolean isDataLoading();
    boolean isDataLoaded();
}
