/*
 * Receives the LocationService binder, registers the handler for GPS status events and raises
 * boundLocationService. It then checks the providers once, so the user is prompted as soon as the
 * service connects if location is off. On disconnect only the flag is lowered.
 */
package com.jalvanex.abeauto.handler;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jalvanex.abelib.service.LocationService;
import com.jalvanex.abelib.util.ABELog;

final class MainLocationServiceConnection implements ServiceConnection {

    final MainFragmentHandler handler;

    MainLocationServiceConnection(MainFragmentHandler fragmentHandler) {
        this.handler = fragmentHandler;
    }

    @Override
    public final void onServiceConnected(ComponentName className, final IBinder service) {
        ABELog.d(MainFragmentHandler.TAG, "onServiceConnected location");
        final LocationService.LocationServiceBinder binder = (LocationService.LocationServiceBinder) service;
        this.handler.locationService = binder.getService();
        // The listener is added before the flag is raised; onDestroy removes it only while the
        // flag is still true.
        this.handler.locationService.addGPSstatusListener(this.handler);
        this.handler.boundLocationService = true;

        // once service is bound, check whether there is geoloc provider or not
        ABELog.d(MainFragmentHandler.TAG, "checkIfNeedToDisplayDialog");
        if (this.handler.boundLocationService) {
            final boolean isGpsActivated = this.handler.locationService.isGPSProviderEnable();
            final boolean isNetworkActivated = this.handler.locationService.isNetworkProviderEnable();

            // With GPS on, nothing is shown. With only network on, onGPSProviderDisable shows the
            // GPS dialog. With both off, onAllProviderDisable shows the no-source dialog.
            if (isGpsActivated || isNetworkActivated) {
                if (!isGpsActivated) {
                    this.handler.onGPSProviderDisable();
                }
            } else {
                this.handler.onAllProviderDisable();
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        ABELog.d(MainFragmentHandler.TAG, "location onServiceDisconnected");
        // Only the flag is cleared. onDestroy then skips removeGPSstatusListener.
        this.handler.boundLocationService = false;
    }
}
