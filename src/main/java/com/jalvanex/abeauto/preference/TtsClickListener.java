/*
 * Records the tapped entry as the selected index and speaks its text on the voice call stream
 * through the preference's TextToSpeech engine.
 */
package com.jalvanex.abeauto.preference;

import android.content.DialogInterface;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;

final class TtsClickListener implements android.content.DialogInterface.OnClickListener {
    final CustomTextToSpeechListPreference preference;

    TtsClickListener(CustomTextToSpeechListPreference pref){
        preference = pref;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        preference.selectedIndex = which;
        String text = preference.entries[which].toString();
        HashMap<String, String> myHashAlarm = new HashMap<String, String>();
        myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_VOICE_CALL));
        // QUEUE_FLUSH drops any speech still queued, so a quick second tap cuts off the previous
        // sample.
        preference.tts.speak(text, TextToSpeech.QUEUE_FLUSH, myHashAlarm);
    }
}
