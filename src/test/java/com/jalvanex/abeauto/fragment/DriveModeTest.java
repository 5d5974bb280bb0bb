/*
 * Runs two drive-mode scenarios against the test server. In the first, the car approaches a fixed
 * hotspot, and the test checks the speech, the notification, the on-screen panel and the map
 * marker. It then checks that a thank is sent only once, that a credit is earned after passing,
 * that a danger can be reported through the direction selector, and that AbeService stops from the
 * menu. In the second, the miniature floating window opens, and the test checks its content, the
 * position saved after a drag and the relaunch on a tap. driveAt feeds repeated GPS fixes, tap
 * sends touch events through the activity, and texts and collect read the visible text. Each test
 * sets home before any helper that reads it.
 */
package com.jalvanex.abeauto.fragment;

import static com.jalvanex.Host.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvanex.Host;
import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.activity.HomeActivity;
import com.jalvanex.abeauto.view.DangerDirectionSelector;
import com.jalvanex.abelib.service.AbeService;
import com.jalvanex.abelib.util.CreditManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DriveModeTest {

    /**
     * Set by each test before tap, texts or abeServiceRunning are called; those helpers read it.
     */
    private HomeActivity home;

    /** Feeds the GPS provider a fix every half second until the condition holds. */
    private void driveAt(double latitude, double longitude, java.util.concurrent.Callable<Boolean> until) throws Exception {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // One 30-second budget covers the whole loop. It is checked after every fix, so a
        // condition that never holds fails the test instead of hanging.
        long end = System.currentTimeMillis() + 30000;
        do {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(latitude);
            fix.setLongitude(longitude);
            fix.setAccuracy(5);
            fix.setSpeed(20);
            fix.setBearing(20);
            // Each fix gets fresh wall-clock and elapsed-realtime stamps, so every fix is newer
            // than the one before.
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(System.nanoTime());
            shadowOf(manager).simulateLocation(fix);
            // Pending main-thread work runs once, and the sleep spaces the fixes in real time
            // before the condition is checked.
            pumpUntil(() -> true);
            Thread.sleep(300);
            assertTrue("timed out", System.currentTimeMillis() < end);
        } while (!until.call());
    }

    /** A finger's tap at (x, y) of the view, given to the window in its own coordinates, on the frame the screen shows. */
    private void tap(View view, float x, float y) {
        View screen = home.getWindow().getDecorView();
        // Draws the whole window once into a throwaway bitmap the size of the decor view, so
        // layout is done before positions are read.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        int[] at = new int[2];
        // x and y are offsets from the view's top-left corner: with the view at (40, 200) in the
        // window, tap(view, 1, 1) touches (41, 201).
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap, not a drag.
        home.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        // Up to one second of main-looper time lets the click handlers posted by the tap run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Joins the text of every visible TextView with newlines, so contains checks can look for any
     * text on screen.
     */
    private String texts() {
        StringBuilder all = new StringBuilder();
        collect(home.getWindow().getDecorView(), all);
        return all.toString();
    }

    private static void collect(View view, StringBuilder all) {
        // Hidden or gone subtrees are skipped whole, which is what lets a check such as
        // !texts().contains("ATTENTION, RADAR") see the panel disappear.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        // The instanceof test sits in the loop condition, so a leaf view simply runs no
        // iterations.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            collect(((android.view.ViewGroup) view).getChildAt(i), all);
        }
    }

    @Test
    public void nearARadarTheDriverIsWarnedThanksItReportsADangerAndStops() throws Exception {
        StandInServer server = Host.server();
        Host.boot();
        Host.signIn("drive@abeauto.example", CreditManager.USER_OBTAINED_FROM_EMAIL);
        home = Host.home(1);

        // Fixes are fed only once AbeService is listed as running.
        pumpUntil(() -> abeServiceRunning());

        // 445 m before the radar of the A6, limited to 110
        driveAt(48.6262, 2.4381, () -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null
                && String.valueOf(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText()).contains("radar"));
        // Any posted notification whose content text contains "radar" passes.
        pumpUntil(() -> {
            boolean notified = false;
            for (Notification n : shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                notified |= String.valueOf(shadowOf(n).getContentText()).contains("radar");
            }
            return notified;
        });
        pumpUntil(() -> texts().contains("ATTENTION, RADAR") && texts().contains("110") && texts().contains("445"));
        MainFragment main = (MainFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_content);
        AbeMapFragment map = (AbeMapFragment) main.getChildFragmentManager().findFragmentById(R.id.fragment_bottom_container);
        boolean marked = false;
        for (com.google.android.gms.maps.model.Marker marker : map.map.getMarkers()) {
            // Exact double comparison: the marker must sit exactly at 48.630, 2.440.
            marked |= marker.getPosition().latitude == 48.630 && marker.getPosition().longitude == 2.440;
        }
        assertTrue(marked);

        main.getView().findViewById(R.id.thank_poi).performClick();
        // a second tap before the buttons hide thanks no more
        main.getView().findViewById(R.id.thank_poi).performClick();
        JsonObject radar = server.poi("u09sxsbf21");
        // The hotspot's server copy is read back live, so its nbPlus counter can be polled.
        pumpUntil(() -> radar.get("nbPlus").getAsInt() == 1);

        // past the radar, 1.5 km from the start
        driveAt(48.6398, 2.4419, () -> !texts().contains("ATTENTION, RADAR"));
        // The user's "caillou" counter on the server must rise to at least 1 once the car has
        // passed.
        pumpUntil(() -> server.user("drive@abeauto.example").get("caillou").getAsInt() >= 1);
        // Still 1 after the drive past, so the second tap sent no further thank.
        assertEquals(1, radar.get("nbPlus").getAsInt());

        // the tutorial closed, then "Signaler", the third type of the bottom row and my direction touched
        pumpUntil(() -> Host.showcase(home) != null);
        pumpUntil(() -> {
            // The tutorial overlay is tapped near its corner again and again until it no longer
            // shows.
            tap(Host.showcase(home), 1, 1);
            return Host.showcase(home) == null;
        });
        DangerDirectionSelector selector = (DangerDirectionSelector) main.getView().findViewById(R.id.danger_direction_selector);
        // Density turns dp into pixels: at 1.5, the 64 dp offset is 96 px.
        float dp = home.getResources().getDisplayMetrics().density;
        // Every offset is taken from the selector's centerX and centerY, so the taps stay right
        // whatever the screen size.
        tap(selector, selector.centerX, selector.centerY);
        tap(selector, selector.centerX + 64 * dp, selector.centerY - 83 * dp);
        tap(selector, selector.centerX + 100 * dp, selector.centerY);
        // Five seconds of main-looper time let delayed work after the last tap run before the
        // server is polled.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // The report counts only when three things are all seen: the PUT request, nbCreate at 1 on
        // the user, and the creation toast.
        pumpUntil(() -> server.requests().contains("PUT /_ah/api/abe/v1/pois")
                && server.user("drive@abeauto.example").get("nbCreate").getAsInt() == 1
                && org.robolectric.shadows.ShadowToast.showedToast(home.getString(R.string.network_message_poi_created)));
        // the reported danger keeps the geohash the server gave it, with the touched type and direction
        int reported = 0;
        // Only hotspots whose server copy has a creator count. Exactly one must match, with type 5
        // and direction "1".
        for (poi.data.model.PoiEntity known : com.jalvanex.abelib.business.HotspotTransient.getInstance().getHotspotCollection()) {
            JsonObject kept = server.poi(known.geohash);
            if (kept.has("idCreationUser")) {
                assertEquals(5, kept.get("type").getAsInt());
                assertEquals("1", kept.get("sens").getAsString());
                reported++;
            }
        }
        assertEquals(1, reported);

        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_stop_service_));
        pumpUntil(() -> true);
        // After the stop item, AbeService must be missing from the running services.
        assertFalse(abeServiceRunning());
    }

    private boolean abeServiceRunning() {
        // Only the first 10 running services are examined. AbeService is matched by class name.
        for (ActivityManager.RunningServiceInfo info : ((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(10)) {
            if (AbeService.class.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theMiniatureShowsTheLimitAndDistanceRemembersADragAndATapBringsBackDriveMode() throws Exception {
        Host.server();
        Host.boot();
        Host.signIn("mini@abeauto.example", CreditManager.USER_OBTAINED_FROM_EMAIL);
        home = Host.home(1);
        pumpUntil(() -> abeServiceRunning());

        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_miniature_));
        // Choosing the miniature finishes the home activity.
        pumpUntil(() -> home.isFinishing());
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        View mini = null;
        // Scans every window the shadow window manager holds; if several are standout Windows, the
        // last one wins.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            mini = view instanceof wei.mark.standout.ui.Window ? view : mini;
        }
        // An effectively final copy, so the lambda below can use it.
        View window = mini;
        StringBuilder shown = new StringBuilder();
        driveAt(48.6262, 2.4381, () -> {
            // The builder is cleared on each pass, so text from an earlier pass cannot satisfy the
            // check.
            shown.setLength(0);
            collect(window, shown);
            return shown.toString().contains("110") && shown.toString().contains("445");
        });

        long now = android.os.SystemClock.uptimeMillis();
        // Drags from (100, 100) to (300, 500) in the window's own coordinates.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 300, 500, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 300, 500, 0));
        // A separate tap 500 ms later at the drop point must start an activity with menu_id 1.
        window.dispatchTouchEvent(MotionEvent.obtain(now + 500, now + 500, MotionEvent.ACTION_DOWN, 300, 500, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now + 500, now + 550, MotionEvent.ACTION_UP, 300, 500, 0));
        Intent drive = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(1, drive.getIntExtra("menu_id", -1));
        pumpUntil(() -> PreferenceManager.getDefaultSharedPreferences(home).getFloat("BeeXCoordinate", 0) != 0);
        // The saved x is the drop point minus half the window width, within 1 px: a window 200 px
        // wide gives 300 − 100 = 200.
        assertEquals(300 - window.getWidth() / 2, PreferenceManager.getDefaultSharedPreferences(home).getFloat("BeeXCoordinate", 0), 1);
    }
}
