/*
 * Handles a tap on a sound choice: it records the chosen index on the preference, builds a
 * raw-resource Uri from the sound's name, and plays it through the preference's shared
 * MediaPlayer.
 */
package com.jalvanex.abeauto.preference;

import android.content.DialogInterface;
import android.media.AudioManager;
import android.net.Uri;

import com.jalvanex.abeauto.R;
import com.jalvanex.abelib.business.BluetoothHeadsetConnection;
import com.jalvanex.abelib.util.ABELog;

import java.io.IOException;

final class SoundListClickListener implements android.content.DialogInterface.OnClickListener {
    final CustomSoundListPreference preference;

    SoundListClickListener(CustomSoundListPreference pref){
        preference = pref;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // Stored before playback, so the choice is kept even when the sound fails to play.
        preference.selectedIndex = which;
        String soundName = preference.soundNames[which].toString();

        // setting res value
        int resId = preference.getContext().getResources().getIdentifier(soundName, "raw", preference.getContext().getPackageName());
        String fallback_uri = String.format(preference.getContext().getString(R.string.resource_sound), preference.getContext().getPackageName(),  resId);
        Uri uri = Uri.parse(fallback_uri);
        ABELog.d("CustomListPreference", "uri sound = " + uri);
        try {
            // reset returns the player to the idle state, which setDataSource needs once a sound
            // from an earlier tap has been loaded.
            preference.mediaPlayer.reset();
            if( BluetoothHeadsetConnection.getBluetoothDeviceConnectionState()){
                preference.mediaPlayer.setAudioStreamType( AudioManager.STREAM_VOICE_CALL);
            }else{
                preference.mediaPlayer.setAudioStreamType( AudioManager.STREAM_MUSIC);
            }

            preference.mediaPlayer.setDataSource(preference.getContext(), uri);
            // prepare blocks until the sound is ready; errors are only printed and leave the
            // player silent.
            preference.mediaPlayer.prepare();
            preference.mediaPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
