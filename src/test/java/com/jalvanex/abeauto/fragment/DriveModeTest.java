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
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvanex.Host;
import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.activity.HomeActivity;
import com.jalvanex.abelib.service.AbeService;
import com.jalvanex.abelib.util.CreditManager;
import com.jalvanex.abelib.util.DirectionEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DriveModeTest {

    private HomeActivity home;

    /** Feeds the GPS provider a fix every half second until the condition holds. */
    private void driveAt(double latitude, double longitude, java.util.concurrent.Callable<Boolean> until) throws Exception {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        long end = System.currentTimeMillis() + 30000;
        do {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(latitude);
            fix.setLongitude(longitude);
            fix.setAccuracy(5);
            fix.setSpeed(20);
            fix.setBearing(20);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(System.nanoTime());
            shadowOf(manager).simulateLocation(fix);
            pumpUntil(() -> true);
            Thread.sleep(300);
            assertTrue("timed out", System.currentTimeMillis() < end);
        } while (!until.call());
    }

    private String texts() {
        StringBuilder all = new StringBuilder();
        collect(home.getWindow().getDecorView(), all);
        return all.toString();
    }

    private static void collect(View view, StringBuilder all) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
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

        pumpUntil(() -> abeServiceRunning());

        // 445 m before the radar of the A6, limited to 110
        driveAt(48.6262, 2.4381, () -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null
                && String.valueOf(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText()).contains("radar"));
        pumpUntil(() -> {
            boolean notified = false;
            for (Notification n : shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                notified |= String.valueOf(shadowOf(n).getContentText()).contains("radar");
            }
            return notified;
        });
        pumpUntil(() -> texts().contains("ATTENTION, RADAR") && texts().contains("110") && texts().contains("445"));
        MainFragment main = (MainFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_content);
        MapFragment2 map = (MapFragment2) main.getChildFragmentManager().findFragmentById(R.id.fragment_bottom_container);
        boolean marked = false;
        for (com.google.android.gms.maps.model.Marker marker : map.map.getMarkers()) {
            marked |= marker.getPosition().latitude == 48.630 && marker.getPosition().longitude == 2.440;
        }
        assertTrue(marked);

        main.getView().findViewById(R.id.thank_poi).performClick();
        JsonObject radar = server.poi("u09sxsbf21");
        pumpUntil(() -> radar.get("nbPlus").getAsInt() == 1);

        // past the radar, 1.5 km from the start
        driveAt(48.6398, 2.4419, () -> !texts().contains("ATTENTION, RADAR"));
        pumpUntil(() -> server.user("drive@abeauto.example").get("caillou").getAsInt() >= 1);

        main.onReset();
        main.onDirectionSelected(2, DirectionEnum.MY_DIRECTION);
        pumpUntil(() -> server.requests().contains("PUT /_ah/api/abe/v1/pois")
                && server.user("drive@abeauto.example").get("nbCreate").getAsInt() == 1
                && org.robolectric.shadows.ShadowToast.showedToast(home.getString(R.string.network_message_poi_created)));
        // the reported danger keeps the geohash the server gave it
        for (poi.data.model.PoiEntity reported : com.jalvanex.abelib.business.HotspotTransient.getInstance().getHotspotCollection()) {
            assertTrue(server.poi(reported.geohash) != null);
        }

        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_stop_service_));
        pumpUntil(() -> true);
        assertFalse(abeServiceRunning());
    }

    private boolean abeServiceRunning() {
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
        pumpUntil(() -> home.isFinishing());
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        View mini = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            mini = view instanceof wei.mark.standout.ui.Window ? view : mini;
        }
        View window = mini;
        StringBuilder shown = new StringBuilder();
        driveAt(48.6262, 2.4381, () -> {
            shown.setLength(0);
            collect(window, shown);
            return shown.toString().contains("110") && shown.toString().contains("445");
        });

        long now = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 300, 500, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 300, 500, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now + 500, now + 500, MotionEvent.ACTION_DOWN, 300, 500, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now + 500, now + 550, MotionEvent.ACTION_UP, 300, 500, 0));
        Intent drive = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(1, drive.getIntExtra("menu_id", -1));
        pumpUntil(() -> PreferenceManager.getDefaultSharedPreferences(home).getFloat("BeeXCoordinate", 0) != 0);
        assertEquals(300 - window.getWidth() / 2, PreferenceManager.getDefaultSharedPreferences(home).getFloat("BeeXCoordinate", 0), 1);
    }
}
