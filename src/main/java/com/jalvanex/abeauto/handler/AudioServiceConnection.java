/*
 * Receives the AudioService binder after onCreate in MainFragmentHandler binds that service. It
 * stores the service in the handler and raises boundAudioService, which setOpacity checks before
 * it forwards a volume.
 */
package com.jalvanex.abeauto.handler;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jalvanex.abelib.service.AudioService;
import com.jalvanex.abelib.util.ABELog;

final class AudioServiceConnection implements ServiceConnection {

    final MainFragmentHandler handler;

    AudioServiceConnection(MainFragmentHandler mainFragmentHandler) {
        this.handler = mainFragmentHandler;
    }

    @Override
    public final void onServiceConnected(ComponentName className, final IBinder service) {
        ABELog.d(MainFragmentHandler.TAG, "onServiceConnected audio");
        // The binder must be an AudioService.AudioServiceBinder; any other binder type makes this
        // cast throw ClassCastException before the handler is touched.
        final AudioService.AudioServiceBinder binder = (AudioService.AudioServiceBinder) service;
        this.handler.audioService = binder.getService();
        this.handler.boundAudioService = true;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Clearing the flag makes setOpacity a no-op.
        this.handler.boundAudioService = false;
    }
}
