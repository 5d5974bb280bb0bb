/*
 * Redraws the launch button from the ServiceControlFragment's adapter whenever any message arrives
 * on its looper. It acts only when adapter.enabled is false. In that case it shows the stop image
 * and then sets the button's enabled and clickable state from the network status and the host's
 * data status. With enabled true nothing changes.
 */
package com.jalvanex.abeauto.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalvanex.abelib.util.ABELog;

final class ServiceControlHandler extends Handler
{
    final ServiceControlFragment owner;
    
    ServiceControlHandler(ServiceControlFragment owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        ABELog.d(ServiceControlFragment.TAG, "refreshUI");
        if (!owner.adapter.enabled)
        {
            ABELog.d(ServiceControlFragment.TAG, "setImageRes service running");
            owner.launchButton.setImageResource(com.jalvanex.abeauto.R.drawable.stop_service_button_selector);
            // A network connection unlocks the button at once. Otherwise it unlocks only while the
            // host reports data loading or loaded.
            if (owner.adapter.networkConnected)
            {
                ABELog.d(ServiceControlFragment.TAG, "onNetworkConnected");
            } else
            {
                ABELog.d(ServiceControlFragment.TAG, "onNetworkNotConnected");
                // Without a host listener the stop image is set, but the clickable state is left
                // as it was.
                if (owner.listener == null)
                {
                    return;
                }
                boolean isLoading = this.owner.listener.isDataLoading();
                boolean isLoaded  = this.owner.listener.isDataLoaded();
                ABELog.d(ServiceControlFragment.TAG, "onNetworkNotConnected dataLoading = " + isLoading + ", dataLoaded = " + isLoaded);
                // For example, with no network, loading false and loaded false lock the button,
                // while loading true leaves it unlocked.
                if (!isLoading && !isLoaded)
                {
                    ABELog.d(ServiceControlFragment.TAG, "lockUIWhileNotConnected");
                    owner.launchButton.setClickable(false);
                    owner.launchButton.setEnabled(false);
                    return;
                }
            }
            ABELog.d(ServiceControlFragment.TAG, "unlockUI");
            owner.launchButton.setClickable(true);
            owner.launchButton.setEnabled(true);
        }
    }
}
