/*
 * Checks that the saved alert-type preference decides whether AudioService speaks. With the
 * sound-only value, speakOut leaves the TextToSpeech shadow silent. With the voice-only value, it
 * speaks the formatted alert message for the hotspot type and distance.
 */
package com.jalvanex.abelib.service;

import static com.jalvanex.Host.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.preference.PreferenceManager;

import com.jalvanex.Host;
import com.jalvanex.abeauto.R;
import com.jalvanex.abelib.util.PoiEntityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {

    /**
     * Null when no TextToSpeech instance exists yet, or when the last one has spoken nothing.
     */
    private static String spoken() {
        return ShadowTextToSpeech.getLastTextToSpeechInstance() == null ? null
                : shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    @Test
    public void theAlertTypeDecidesWhetherTheDangerIsSpoken() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Host.boot();
        AudioService audio = Host.service(AudioService.class);
        // sound only
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.pref_alert_type_alert_key), app.getString(R.string.pref_alert_type_value2)).commit();
        // A fixed half-second wait and a pump, and still nothing spoken, is how silence is shown.
        audio.speakOut(1, 300.7f);
        Thread.sleep(500);
        pumpUntil(() -> true);
        assertNull(spoken());
        // voice only
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.pref_alert_type_alert_key), app.getString(R.string.pref_alert_type_value1)).commit();
        audio.speakOut(1, 300.7f);
        pumpUntil(() -> spoken() != null);
        // 300.7 m is spoken as 300, not 301, so the distance is cut to a whole number rather than
        // rounded.
        assertEquals(String.format(app.getString(R.string.pref_alert_message_value_1),
                PoiEntityUtils.getMessageForHotspotType(1, app), 300), spoken());
    }
}
