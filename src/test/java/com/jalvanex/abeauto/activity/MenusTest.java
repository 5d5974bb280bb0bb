/*
 * Each test signs a user in by email on a fresh server and opens the home hub on a menu screen,
 * then drives its options menu, drawer or tutorial overlay. Results are checked through
 * Robolectric shadows: started intents, the last dialog, spoken text, media players, and the
 * default shared preferences the screens write.
 */
package com.jalvanex.abeauto.activity;

import static com.jalvanex.Host.pumpUntil;
import static com.jalvanex.Host.showcase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvanex.Host;
import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.fragment.LeftMenuFragment;
import com.jalvanex.abelib.adapter.SampleItem;
import com.jalvanex.abelib.util.CreditManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {

    /**
     * Order matters: a fresh server, then boot, then sign-in, so the hub opens with a signed-in
     * user.
     */
    private HomeActivity signedInHome(int menuId) throws Exception {
        Host.server();
        Host.boot();
        Host.signIn("menus@abeauto.example", CreditManager.USER_OBTAINED_FROM_EMAIL);
        return Host.home(menuId);
    }

    /**
     * Clicks the first row whose SampleItem has the given mPage, passing a null view; a missing
     * page fails with an AssertionError naming it.
     */
    private static void clickPage(ListView list, int page) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof SampleItem && ((SampleItem) item).mPage == page) {
                list.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError(page + " not in the list");
    }

    @Test
    public void theAlertMessagePreferenceSpeaksEachChoiceAndKeepsTheOneConfirmed() throws Exception {
        HomeActivity home = signedInHome(0);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_alert_preferences));
        // The settings screen is opened for a result, so its intent is taken from that queue and
        // the activity built separately.
        Intent settings = shadowOf(home).getNextStartedActivityForResult().intent;
        NewPreferencesActivity activity = Robolectric.buildActivity(NewPreferencesActivity.class, settings).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        // Preference rows appear as list children only after layout, so the pump waits until row 2
        // exists before clicking it.
        pumpUntil(() -> list.getChildCount() > 2);
        list.performItemClick(list.getChildAt(2), 2, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Picking item 1 speaks it before any confirmation, with its placeholders filled in.
        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals("Attention : Radar fixe dans 250 m", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        // Confirming stores the pattern with its %1$s and %2$d placeholders, not the filled text
        // spoken above; the pump waits for the write.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pumpUntil(() -> "Attention : %1$s dans %2$d m".equals(PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(activity.getString(R.string.pref_alert_message_choice_key), null)));

        // the sound list plays the beep when it is chosen
        Uri beep = Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.beep);
        // Without registered media info the shadow player cannot prepare this URI; the info gives
        // 300 ms of duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, beep), new ShadowMediaPlayer.MediaInfo(300, 0));
        List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        // Collects the shadow of every player created from here on, so players.get(0) is the one
        // the sound choice made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        list.performItemClick(list.getChildAt(3), 3, 0);
        AlertDialog sounds = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        sounds.getListView().performItemClick(null, 1, 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        sounds.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The sound preference keeps the resource URI as a string.
        pumpUntil(() -> beep.toString().equals(PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(activity.getString(R.string.pref_alert_sound_choice_for_notif_key), null)));
    }

    @Test
    public void aboutOpensTheTeamPageAndTheMenuOpensTheLocationSettings() throws Exception {
        HomeActivity home = signedInHome(0);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_about));
        // The about screen is built from the intent home started; setup runs it through resume.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.about_version_text)).getText().length() > 0);
        ((View) about.findViewById(R.id.human_resources_design).findViewById(R.id.text_about_content1)).performClick();
        assertEquals(AboutActivity.TEAM_PAGE_URL, shadowOf(about).getNextStartedActivity().getDataString());

        // Unlike the RoboMenuItem above, this item comes from the inflated options menu, so it
        // must exist there.
        home.onOptionsItemSelected(shadowOf(home).getOptionsMenu().findItem(R.id.menu_geolocation));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void theDrawerSharesTheAppAndRatesItOnTheStore() throws Exception {
        HomeActivity home = signedInHome(0);
        LeftMenuFragment drawer = (LeftMenuFragment) home.getSupportFragmentManager().findFragmentByTag("left_panel_fragment");
        clickPage(drawer.menuList, 10);
        // The chooser is started from the application context, so it is read from the
        // application's shadow, not home's.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT, whose EXTRA_TEXT holds the share
        // message.
        assertEquals(home.getString(R.string.share_message), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        clickPage(drawer.menuList, 11);
        // The store intent is started some time after the positive button, so it is peeked for
        // until it shows, then read.
        home.rateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pumpUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().endsWith("details?id=" + home.getPackageName()));
    }

    @Test
    public void theDriveTutorialShowsOnceAndTheDemoItemShowsItAgain() throws Exception {
        HomeActivity home = signedInHome(1);
        pumpUntil(() -> showcase(home) != null);
        // a tap goes to the next step, and past the last one the tutorial fades out
        pumpUntil(() -> {
            if (showcase(home) != null) {
                showcase(home).performClick();
            }
            // Each round also advances the looper one second so the fade-out can finish and remove
            // the overlay.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return showcase(home) == null;
        });

        HomeActivity again = Host.home(1);
        // Two seconds of looper time give the tutorial the chance to appear before checking that
        // it stays away.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        pumpUntil(() -> true);
        assertNull(showcase(again));
        // The demo item brings it back on the same hub.
        again.onOptionsItemSelected(new RoboMenuItem(R.id.menu_demo));
        pumpUntil(() -> showcase(again) != null);
    }
}
