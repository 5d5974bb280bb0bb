/*
 * Main screen: keeps the display on, routes volume keys to the music stream and colours the action
 * bar and status bar green, orange or red from incoming alerts. It registers as an alert listener
 * in onCreate and unregisters in onDestroy. Tutorial showcases are tracked in a static map keyed
 * by fragment handler class name. onShowcaseReady shows one only when the map allows it and none
 * is already up, then marks it shown both in the map and in shared preferences. stopAbe stops the
 * background services, relaunches this screen when the main handler is active, refreshes menu and
 * drawer, and resets the bar to green.
 */
package com.jalvanex.abeauto.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.handler.MainFragmentHandler;
import com.jalvanex.abeauto.handler.Refreshable;
import com.jalvanex.abeauto.receiver.AlertBroadcastReceiver;
import com.jalvanex.abeauto.receiver.AlertListener;
import com.jalvanex.abelib.business.BluetoothHeadsetConnection;
import com.jalvanex.abelib.fragment.MyDialogFragment.MyDialogFragment_EventListener;
import com.jalvanex.abelib.fragmentHandler.ABaseFragmentHandler;
import com.jalvanex.abelib.service.AbeService;
import com.jalvanex.abelib.service.RouteService;
import com.jalvanex.abelib.showcase.Showcase;
import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.PoiEntityUtils;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.HashMap;
import java.util.Map;

import poi.data.model.PoiEntity;

public class HomeActivity extends ANavigationActivity implements Refreshable, AlertListener {
    static final String TAG = HomeActivity.class.getCanonicalName();
    /**
     * Whether each handler's showcase may still be shown, keyed by canonical class name. A missing
     * key counts as not allowed. Static, so all instances share it.
     */
    static final Map<String, Boolean> visibleShowcases = new HashMap<>();
    /**
     * While false, every resume starts FixedHotspotCheckTask. Nothing in this class sets it to
     * true.
     */
    static boolean routesLoaded = false;
    final MyDialogFragment_EventListener dialogListener = new HomeDialogListener(this);
    /**
     * True while a showcase is on screen, which blocks a second one.
     */
    boolean showcaseVisible = false;

    @SuppressWarnings("boxing")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        BluetoothHeadsetConnection.getInstance();

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        new ShowcaseMapInitTask(HomeActivity.this).execute();

        AlertBroadcastReceiver.addListener(HomeActivity.this);
    }

    @Override
    public void onStart() {
        super.onStart();

        ABELog.e(TAG, "onStart : " + this);
        GoogleAnalytics.getInstance((Context) this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        ABELog.e(TAG, "onStop this : " + this);
        GoogleAnalytics.getInstance((Context) this).reportActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        ABELog.e(TAG, "onDestroy : " + this);
        AlertBroadcastReceiver.removeListener(HomeActivity.this);

        super.onDestroy();

    }

    @Override
    protected final void startDemo() {
        // Re-enables every showcase already in the map, then shows the first that applies. Keys
        // never added stay off.
        for (Map.Entry<String, Boolean> entry : visibleShowcases.entrySet()) {
            entry.setValue(true);
        }
        this.displayNextShowcase();
    }

    @SuppressWarnings("boxing")
    @Override
    public void onShowcaseReady(final ABaseFragmentHandler handler) {
        ABELog.d(TAG, "onShowcaseReady for handler : " + handler + ", mIsThereShowcaseVisible : " + this.showcaseVisible);

        View showcaseButton = this.getWindow().findViewById(R.id.showcase_bottom);

        ABELog.d(TAG, "onShowcaseReady showcaseButton :" + showcaseButton);

        // Null when the handler class was never registered, which is treated as not allowed.
        Boolean canShowShowcase = visibleShowcases.get(handler.getClass().getCanonicalName());
        ABELog.d(TAG, "onShowcaseReady canShowShowcase :" + canShowShowcase);

        // Nothing is shown while a view with id showcase_bottom exists in the window.
        if (showcaseButton == null) {

            if (!this.showcaseVisible && canShowShowcase != null && canShowShowcase.booleanValue()) {
                Showcase s = handler.buildShowCase();
                s.setListener(new ShowcaseEndListener(this));
                ABELog.d(TAG, "onShowcaseReady show showcase");

                // Records under the handler's class name that this showcase has been shown. commit
                // writes synchronously.
                PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).edit().putBoolean(handler.getClass().getCanonicalName(), false)
                        .commit();
                // Cleared before show, so a second onShowcaseReady for the same handler does
                // nothing.
                visibleShowcases.put(handler.getClass().getCanonicalName(), false);

                s.show(this);
                this.showcaseVisible = true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ABELog.d(TAG, "onResume");

        // The extra is never removed from the intent, so an intent carrying it stops the services
        // on every resume.
        boolean stopAbe = this.getIntent().getBooleanExtra("tag_stop_abe_intent", false);

        if (stopAbe) {
            ABELog.d(TAG, "handleIntent stopAbe ? " + stopAbe);
            this.stopServices();
        }


        this.refreshViews();

        if (!routesLoaded) {
            new FixedHotspotCheckTask(this).execute();
        }
    }

    @Override
    protected final void addMenuItems(final Menu menu) {
        if (this.fragmentHandler != null) {
            this.fragmentHandler.onDispatchPrepareOptionMenu(menu);
        }
    }

    @SuppressWarnings("boxing")
    @Override
    protected final void stopAbe() {
        boolean isServiceRunning = this.isServiceRunning();
        ABELog.d(TAG, "onStartAbe isServiceRunning = " + isServiceRunning);

        if (isServiceRunning) {
            this.stopServices();
        }

        // This runs only when the main handler is active. The screen is restarted with menu_id 0
        // from the application context, which needs FLAG_ACTIVITY_NEW_TASK because that context is
        // not an activity.
        if (this.fragmentHandler != null && this.fragmentHandler instanceof MainFragmentHandler) {
            ABELog.d(TAG, "switchToLoginFragment");
            Intent intent = new Intent(this.getApplicationContext(), HomeActivity.class);

            int menuId = 0;
            intent.putExtra("menu_id", menuId);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.getApplicationContext().startActivity(intent);
        }
        this.displayLoadingIndicator();
        this.refreshViews();

        // The bar returns to green whatever alert colour was showing.
        this.setToolBarColor(StatusColor.GREEN);

    }

    private void stopServices() {
        ABELog.d(TAG, "onStopService");
        // Stops both the alert service and the route service.
        this.stopService(new Intent(this.getApplicationContext(), AbeService.class));
        this.stopService(new Intent(this, RouteService.class));

        this.displayLoadingIndicator();
    }

    /** Refreshes the action-bar menu and the left drawer. */
    private void refreshViews() {
        this.refreshMenu();
        this.updateLeftMenu();
    }

    /**
     * Offers the next tutorial: the current screen's, else the drawer's. It may be called off the
     * main thread.
     */
    final void displayNextShowcase() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared first so the current screen's showcase can show. If it shows, the flag
                // becomes true and the drawer's showcase is skipped.
                showcaseVisible = false;
                if (fragmentHandler != null) {
                    onShowcaseReady(fragmentHandler);
                }
                if (!showcaseVisible && leftPanelHandler != null) {
                    onShowcaseReady(leftPanelHandler);
                }
            }
        });
    }

    @Override
    public void requestMenuRefresh() {
        this.displayLoadingIndicator();
        this.refreshViews();
    }

    @Override
    public final void refresh() {
        // A refresh is a full stop: services are stopped and the views are reset.
        this.stopAbe();
    }

    @Override
    public final void onLogoutRequested() {
        super.onLogoutRequested();
        this.stopAbe();
    }

    @Override
    public final void onAlertReceived(final PoiEntity poi, final float distanceToPoi, final int currentSpeed, boolean isThereDanger,
                                      final String roadName, final float rotation, Location currentLocation, boolean isDangerInRightDirection) {

        ABELog.d(TAG, "updateToolBar, isThereADanger : " + isThereDanger + ", danger : " + poi);

        // Red is tested before orange, so a type both helpers accept turns the bar red. Any other
        // type, no danger, or a null poi gives green.
        if (isThereDanger && poi != null) {
            int type = poi.type;
            ABELog.d(TAG, "display red or orange panel, type : " + type);

            if (PoiEntityUtils.isHotspotRed(type)) {
                this.setToolBarColor(StatusColor.RED);
            } else if (PoiEntityUtils.isHotspotOrange(type)) {
                this.setToolBarColor(StatusColor.ORANGE);
            } else {
                this.setToolBarColor(StatusColor.GREEN);
            }

        } else {
            // reset to green status bar.
            this.setToolBarColor(StatusColor.GREEN);
        }

    }

    @SuppressWarnings("deprecation")
    private void setToolBarColor(StatusColor color) {
        // Each colour sets the action bar background and, from Lollipop on, a darker status bar
        // shade, since setStatusBarColor exists only from that API level. Any other value,
        // including null, changes nothing.
        if (color == StatusColor.GREEN) {
            ABELog.d(TAG, "display green v panel");
            ColorDrawable v = new ColorDrawable(this.getResources().getColor(R.color.danger_color_green));
            this.getSupportActionBar().setBackgroundDrawable(v);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.danger_color_green_dark));
            }
        } else if (color == StatusColor.ORANGE) {
            ColorDrawable v = new ColorDrawable(this.getResources().getColor(R.color.danger_color_orange));
            this.getSupportActionBar().setBackgroundDrawable(v);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.danger_color_orange_dark));
            }
        } else if (color == StatusColor.RED) {
            ColorDrawable v = new ColorDrawable(this.getResources().getColor(R.color.danger_color_red));
            this.getSupportActionBar().setBackgroundDrawable(v);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.danger_color_red_dark));
            }
        }
    }
}
