/*
 * Drives the main driving screen: one handler owns six state adapters, fills them from alert
 * broadcasts, service callbacks and user actions, and each inner fragment observes its own
 * adapter. onCreate starts AbeService, binds the network, location, audio and download services
 * and attaches the main fragment's observer. The connection classes fill in the service references
 * and bound flags later, asynchronously. Every call into one of those services is guarded by its
 * flag, so before a connection arrives queries return false and commands are dropped. onDestroy
 * removes listeners while still bound, then unbinds all four services.
 */
package com.jalvanex.abeauto.handler;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import poi.data.model.PoiEntity;
import com.jalvanex.abeauto.model.api.GeohashInfo;
import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.activity.HomeActivity;
import com.jalvanex.abeauto.activity.PoiDescriptionActivity;
import com.jalvanex.abeauto.adapter.InputState;
import com.jalvanex.abeauto.adapter.ListState;
import com.jalvanex.abeauto.adapter.MapQuery;
import com.jalvanex.abeauto.adapter.MapState;
import com.jalvanex.abeauto.adapter.ScrollState;
import com.jalvanex.abeauto.adapter.ToggleState;
import com.jalvanex.abeauto.fragment.MainFragment;
import com.jalvanex.abeauto.fragment.AbeMapDataObserver;
import com.jalvanex.abeauto.fragment.FragmentDataObserver;
import com.jalvanex.abeauto.fragment.AbeMapFragment;
import com.jalvanex.abeauto.fragment.MiddleFragment;
import com.jalvanex.abeauto.fragment.PanelController;
import com.jalvanex.abeauto.fragment.RoadInfoFragment;
import com.jalvanex.abeauto.fragment.RoadInfoListener;
import com.jalvanex.abeauto.fragment.ServiceControlFragment;
import com.jalvanex.abeauto.fragment.ServiceControlListener;
import com.jalvanex.abeauto.fragment.TopAlertFragment;
import com.jalvanex.abeauto.fragment.TopAlertListener;
import com.jalvanex.abeauto.fragment.MapListener;
import com.jalvanex.abeauto.manager.MarkerBitmaps;
import com.jalvanex.abeauto.receiver.AlertBroadcastReceiver;
import com.jalvanex.abeauto.receiver.AlertListener;
import com.jalvanex.abelib.fragment.IBaseFragment;
import com.jalvanex.abelib.fragment.MyDialogFragment.MyDialogFragment_EventListener;
import com.jalvanex.abelib.fragmentHandler.ABaseFragmentHandler;
import com.jalvanex.abelib.request.RequestTask.RequestTaskListener;
import com.jalvanex.abelib.service.AbeService;
import com.jalvanex.abelib.service.AudioService;
import com.jalvanex.abelib.service.DownloadService;
import com.jalvanex.abelib.service.LocationService;
import com.jalvanex.abelib.service.LocationService.CustomGPSstatusListener;
import com.jalvanex.abelib.service.NetworkStateService;
import com.jalvanex.abelib.service.NetworkStateService.NetworkStateServiceListener;
import com.jalvanex.abelib.showcase.Showcase;
import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.CreditManager;

public class MainFragmentHandler extends ABaseFragmentHandler
        implements ServiceControlListener,
                RoadInfoListener,
                TopAlertListener,
                PanelController,
                MapListener,
                AlertListener,
                MyDialogFragment_EventListener,
                CustomGPSstatusListener,
                NetworkStateServiceListener {

    /**
     * Also used as the log tag by the connection and download callback classes.
     */
    static final String TAG = MainFragmentHandler.class.getCanonicalName();

    /**
     * The field initializers, which create the listener and connection objects holding this
     * handler, run before this body; the adapters are built here so they exist before onCreate or
     * onInitInnerFragment reads them.
     */
    public MainFragmentHandler(MainFragment fragment) {
        super(fragment);
        ABELog.d(TAG, "test, ctr");
        this.mainAdapter = new MapState();
        this.topAdapter = new ListState();
        this.bottomAdapter = new ToggleState();
        this.middleAdapter = new ScrollState();
        this.mapAdapter = new MapQuery();
        this.roadAdapter = new InputState();
    }

    
    @Override
    public void onCreate(IBaseFragment fragment) {
        MainFragment currentFragment = (MainFragment) fragment;
        ABELog.d(TAG, "test, onCreate");
        // The precise-radars preference defaults to true when it was never set.
        boolean isHighlighted = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(getApplicationContext().getString(R.string.pref_display_precise_radars_key), true);
        topAdapter.preciseRadars = isHighlighted;

        // The hosting activity must implement Refreshable or this cast throws ClassCastException;
        // launchService later calls refresh on it.
        activityListener = (Refreshable) getActivity();
        // active is set from the running check and notified here, then set to true below before
        // resetUi notifies again.
        this.updateBottomAdapter(isAbeServiceRunning(), true);

        ABELog.d(TAG, "onStartAbeService");

        bottomAdapter.active = true;
        // Clears the transient flags on all six adapters and notifies each one, so inner fragments
        // start from a blank state.
        this.resetUi(true);
        // start the service
        Intent intent = new Intent(getApplicationContext(), AbeService.class);
        // The extra carries HomeActivity's class name; the start intent sent from onDestroy has no
        // such extra.
        intent.putExtra("tag_intent_name", HomeActivity.class.getName());
        getApplicationContext().startService(intent);
        ((MainFragment) getFragment()).requestMenuRefresh();

        //After starting a service, we bind to it to be able to communicate
        ABELog.d(TAG, "bindToServices");
        // Binding returns at once and each connection object receives its binder later, so none of
        // the service fields can be used by the end of this method; BIND_AUTO_CREATE creates a
        // service that is not yet running.
        Intent networkIntent = new Intent(getApplicationContext(), NetworkStateService.class);
        getApplicationContext().bindService(networkIntent, networkConnection, Context.BIND_AUTO_CREATE);
        Intent locationIntent = new Intent(getApplicationContext(), LocationService.class);
        getApplicationContext().bindService(locationIntent, locationConnection, Context.BIND_AUTO_CREATE);
        Intent audioIntent = new Intent(getApplicationContext(), AudioService.class);
        getApplicationContext().bindService(audioIntent, audioConnection, Context.BIND_AUTO_CREATE);
        Intent downloadIntent = new Intent(getApplicationContext(), DownloadService.class);
        getApplicationContext().bindService(downloadIntent, downloadConnection, Context.BIND_AUTO_CREATE);

        // set the adapter
        final MapState adapter = mainAdapter;
        ABELog.d(MainFragment.TAG, "setAdapter");
        currentFragment.dataModel = adapter;
        // unregisterAll drops any observer left on the shared MapState by an earlier onCreate, so
        // the old fragment's observer is not kept attached next to the new one.
        currentFragment.dataModel.unregisterAll();
        currentFragment.dataObserver = new FragmentDataObserver(currentFragment);
        currentFragment.dataModel.registerObserver(currentFragment.dataObserver);
        // Calling onChanged directly renders the current state at once instead of waiting for the
        // next notify.
        currentFragment.dataObserver.onChanged();


        // register AlertReciever
        AlertBroadcastReceiver.addListener(this);
    }

    @Override
    public int getTitle() {
        return R.string.abeauto_fragment_title;
    }

    @Override
    public void onDispatchPrepareOptionMenu(final Menu menu) {
        // We don't want to add any option menu
    }

    /**
     * Each inner fragment gets the handler's shared adapter for its type, and a fragment of any
     * other type is ignored. The middle and map fragments are wired by direct field writes, the
     * other three through setAdapter.
     */
    @Override
    public void onInitInnerFragment(final Fragment fragment) {
        if (fragment instanceof TopAlertFragment) {
            ABELog.d(TAG, "##### onInitRootFragment mFragmentTop");
            ((TopAlertFragment) fragment).setAdapter(topAdapter);
        } else if (fragment instanceof ServiceControlFragment) {
            ABELog.d(TAG, "##### onInitRootFragment mFragmentBottom");
            ((ServiceControlFragment) fragment).setAdapter(bottomAdapter);
        } else if (fragment instanceof MiddleFragment) {
            ABELog.d(TAG, "##### onInitRootFragment FragmentMiddle");
            final MiddleFragment currentFragment = (MiddleFragment) fragment;

            final ScrollState adapter = middleAdapter;
            ABELog.e(MiddleFragment.TAG, "setAdapter adapter : " + adapter + ", this :" + currentFragment);
            ABELog.d(MiddleFragment.TAG, "setAdapter mHandler : " + currentFragment.handler + ", this :" + currentFragment);
            ABELog.d(MiddleFragment.TAG, "setAdapter mObserver : " + currentFragment.observer + ", this :" + currentFragment);
            currentFragment.adapter = adapter;
            try {
                currentFragment.adapter.registerObserver(currentFragment.observer);
            } catch (Exception e) {
                // registration errors are ignored
            }
            // This runs even if registration above threw, so the middle fragment still renders the
            // current state once.
            currentFragment.observer.onChanged();

        } else if ( fragment instanceof AbeMapFragment ) {
            ABELog.d(TAG, "##### onInitRootFragment AbeMapFragment");
            final AbeMapFragment currentFragment = (AbeMapFragment) fragment;

            final MapQuery adapter = mapAdapter;
            ABELog.d(AbeMapFragment.TAG, "setAdapter");
            currentFragment.poiAdapter = adapter;
            currentFragment.dataObserver = new AbeMapDataObserver(currentFragment);
            currentFragment.poiAdapter.registerObserver(currentFragment.dataObserver);
            currentFragment.dataObserver.onChanged();
        } else if ( fragment instanceof RoadInfoFragment ) {
            ABELog.d(TAG, "##### onInitRootFragment FragmentRoadInfo");
            ((RoadInfoFragment) fragment).setAdapter(roadAdapter);
        }
    }

    @Override
    public void onStart() {
        ABELog.d(TAG, "onStart");
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {
        // Do nothing
    }

    @Override
    public void onStop() {
       ABELog.d(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        ABELog.d(TAG, "onDestroy");

        // unregister AlertReceiver
        AlertBroadcastReceiver.removeListener(this);

        // A plain start intent goes to AbeService only when it is already running; when it is not,
        // nothing is started here.
        if (isAbeServiceRunning()) {
            ABELog.d(TAG, "onDestroy remove messenger");
            // start the service
            Intent intent = new Intent(getApplicationContext(), AbeService.class);
            getApplicationContext().startService(intent);
        }

        ABELog.d(TAG, "!!! unbindAllServices !!!");

        // onCreate bound every connection, connected yet or not, so each is unbound here. Listeners
        // are removed first, while a connected service's reference is still usable.
        if (boundNetworkService) {
            networkService.unregisterNetworkStateReceiverListener(this);
        }
        getApplicationContext().unbindService(networkConnection);
        boundNetworkService = false;

        ABELog.e(TAG, "unbindAllServices mBoundLocationService : " + boundLocationService);
        if (boundLocationService) {
            ABELog.e(TAG, "unbindAllServices mConnectionLocationService : " + locationConnection);
            locationService.removeGPSstatusListener(this);
        }
        getApplicationContext().unbindService(locationConnection);
        boundLocationService = false;

        getApplicationContext().unbindService(audioConnection);
        boundAudioService = false;

        if (boundDownloadService) {
            downloadService.removeOnDownloadListener(downloadListener);
        }
        getApplicationContext().unbindService(downloadConnection);
        boundDownloadService = false;

        // Clearing the static marker bitmap caches is the last teardown step, after all services
        // are released.
        MarkerBitmaps.clearCaches();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, boolean isBottomAlert) {
        ABELog.d(TAG, "onActivityResult");

        // 523 is the request code onPoiInfoWindowClick uses for PoiDescriptionActivity; 813 is
        // handled the same way. Any other code, or a result other than RESULT_OK, is ignored.
        switch (requestCode) {
            case 523:   // do for PoiDescriptionActivity
            case 813:
                if (resultCode == Activity.RESULT_OK) {
                    ABELog.d(TAG, "onActivityResult RESULT_OK");
                    // On success the map is forced to refresh, then the thank/contested layout is
                    // closed and unlocked through onMapBlankClick.
                    showRoadInfo();
                    onMapBlankClick();
                }
                break;
        }
    }


    /**
     * Hides the layout that onPoiMarkerClick shows and clears the thankLocked flag that method
     * sets.
     */
    @Override
    public final void onMapBlankClick() {
        ABELog.d(TAG, "onMapClick");
        final MainFragment currentFragment = (MainFragment) getFragment();
        ABELog.d(MainFragment.TAG, "onMapClick");
        currentFragment.hideThankContestedLayout();
        currentFragment.thankLocked = false;
    }



    @Override
    public final void onPoiInfoWindowClick(PoiEntity poi) {
        ABELog.d(TAG, "onInfoMarkerClick");
        final MainFragment currentFragment = (MainFragment) getFragment();
        ABELog.d(MainFragment.TAG, "onInfoMarkerClick");
        // The lock is cleared before the description screen opens; its result comes back through
        // onActivityResult with code 523.
        currentFragment.thankLocked = false;
        final Intent intent = new Intent(currentFragment.getActivity().getApplicationContext(), PoiDescriptionActivity.class);
        intent.putExtra("flag_intent_poi", poi);
        currentFragment.startActivityForResult(intent, 523);
    }

    @Override
    public final void onPoiMarkerClick(PoiEntity poi) {
        ABELog.d(TAG, "onMarkerClick");
        final MainFragment currentFragment = (MainFragment) getFragment();
        // thankLocked stays true until onMapBlankClick or onPoiInfoWindowClick clears it.
        currentFragment.showThankContestedLayout(poi);
        currentFragment.thankLocked = true;
    }

    @Override
    public final void onVolumeClicked() {

        final MainFragment currentFragment = (MainFragment) getFragment();
        ABELog.d(MainFragment.TAG, "onIconVolumeClicked");
        final Animation animation = AnimationUtils.loadAnimation(currentFragment.getActivity().getApplicationContext(), R.anim.fade_in);
        currentFragment.volumeSeekBar.startAnimation(animation);
        currentFragment.volumeSeekBar.setVisibility(View.VISIBLE);
        // Removing the pending runnable before reposting restarts the 3000 ms countdown on each
        // tap, so hideVolumeRunnable runs once, 3 s after the latest tap, rather than once per
        // tap.
        currentFragment.timerHandler.removeCallbacks(currentFragment.hideVolumeRunnable);
        final long delay = 3000L;
        currentFragment.timerHandler.postDelayed(currentFragment.hideVolumeRunnable, delay);
    }

    @Override
    public final void onLuminosityClicked() {
        ABELog.d(TAG, "onIconLuminosityClicked");
        final MainFragment currentFragment = (MainFragment) getFragment();
        ABELog.d(MainFragment.TAG, "onIconLuminosityClicked");
        // zoomEnabled is the flag setExpanded writes: when true the mask is shown and the panel
        // collapsed, otherwise the mask is removed and the panel expanded.
        if (currentFragment.dataModel.zoomEnabled) {
            currentFragment.visibilityMask.setVisibility(View.VISIBLE);
            final float lum = currentFragment.preferences.getInt(currentFragment.getString(R.string.pref_luminosity_key), 50);
            final float fAlpha = 1 - (lum / 100.0f);
            // Opacity is the inverse of luminosity, scaled to a byte and shifted into the alpha
            // byte of an ARGB color with zero RGB, which gives black at that opacity. For 50:
            // fAlpha 0.5, 127.5 truncated to 127 = 0x7F, color 0x7F000000. For 0: 255, giving
            // 0xFF000000, fully opaque; for 100: 0, fully transparent. Math.min caps at 255 the
            // values that a preference below 0 would produce.
            final int alpha = ((int) Math.min(fAlpha * 255.0f, 255.0f) & 0xFF) << 24;
            final int opaqueness = alpha & 0xFF000000;
            currentFragment.visibilityMask.setBackgroundColor(opaqueness);
            ABELog.d(MainFragment.TAG, "onIconLuminosityClicked animAlpha =" + fAlpha);
            currentFragment.panelController.setExpanded(false);

        } else {
            currentFragment.visibilityMask.setVisibility(View.GONE);
            currentFragment.panelController.setExpanded(true);
        }
    }



    // our intent to launch again the HomeActivity
    @Override
    public final void launchService() {
        ABELog.d(TAG, "onStopButtonClicked");
        // refresh is called only while the fragment has an activity; HomeActivity is started in
        // either case.
        if (this.getActivity() != null) {
            this.activityListener.refresh();
        }

        // the intent to launch again the HomeActivity
        final Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        intent.putExtra("menu_id", 0);
        // Starting an activity from the application context rather than from an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }

    // network listener
    @Override
    public void onNetworkConnected() {
        // Both connectivity callbacks go through setNetworkConnected, which updates and notifies
        // the top, bottom and main adapters.
        setNetworkConnected(true);
    }
    @Override
    public void onNetworkNotConnected() {
        setNetworkConnected(false);
    }

    // gps listener
    @Override
    public void onAllProviderDisable() {
        ABELog.d(TAG, "onAllProviderDisable");
        // With no application context there are no strings to load, so no dialog is shown. The
        // handler is passed as the dialog's listener, so the button callbacks further down receive
        // the answer.
        if (getApplicationContext() != null) {
            final String title = getApplicationContext().getString(R.string.no_source_of_geoloc_title);
            final String message = getApplicationContext().getString(R.string.no_source_of_geoloc_message);
            final MainFragment currentFragment = (MainFragment) getFragment();
            currentFragment.showProviderDisableDialog(title, message, this);
        }
    }
    /**
     * Shows the same dialog with the GPS-only texts; MainLocationServiceConnection calls this when
     * only the network provider is enabled.
     */
    @Override
    public void onGPSProviderDisable() {
        ABELog.d(TAG, "onGPSProviderDisable");
        if (getApplicationContext() != null) {
            final String title = getApplicationContext().getString(R.string.no_gps_enable_title);
            final String message = getApplicationContext().getString(R.string.no_gps_enable_message);
            final MainFragment currentFragment = (MainFragment) getFragment();
            currentFragment.showProviderDisableDialog(title, message, this);
        }
    }

    /**
     * These download-state queries return false until the download service is bound, and again
     * after it disconnects or is unbound. areFixedHotspotDataLoading and isDataLoading query the same value.
     */
    @Override
    public final boolean areFixedHotspotDataLoading() {
        // whether the fixed hotspot data is loading
        if (boundDownloadService) {
            return downloadService.areFixedHotspotDataLoading();
        }
        return false;
    }

    @Override
    public final boolean areMovableHotspotDataLoading() {
        // whether the movable hotspot data is loading
        if (boundDownloadService) {
            return downloadService.areMovableHotspotDataLoading();
        }
        return false;
    }

    /**
     * Reports the fixed hotspot download state; isMovableHotspotDataLoaded reports the same for
     * movable data.
     */
    @Override
    public final boolean isDataLoaded() {
        if (boundDownloadService) {
            return downloadService.areFixedHotspotDataDownloaded();
        }
        return false;
    }

    @Override
    public final boolean isMovableHotspotDataLoaded() {
        if (boundDownloadService) {
            return downloadService.areMovableHotspotDataDownloaded();
        }
        return false;
    }

    @Override
    public final void removeDismissListener(PoiEntity poi) {
        ABELog.d(TAG, "onPOInotify");
        // lastLocation is written by onAlertReceived; while it is null the poi is left unchanged.
        final Location location = mainAdapter.lastLocation;
        if (location != null) {
            poi.latitude = location.getLatitude();
            poi.longitude = location.getLongitude();
            // The float rotation is stored as text, so 90.0f becomes "90.0".
            poi.bearing = String.valueOf(mainAdapter.rotation);
            poi.road = roadAdapter.name;
        }
    }

    @Override
    public final void addDismissListener(PoiEntity poi) {
        ABELog.d(TAG, "onTimerEnd mBoundDownloadService = " + boundDownloadService);
        // The poi is submitted only when the download service is bound and its type is zero or
        // more; otherwise the call is dropped with no callback. The request's outcome goes to
        // poiRequestListener.
        if (boundDownloadService && poi.type >= 0) {
            downloadService.startCreateNewPoi(poi, poiRequestListener);
        }
    }

    @Override
    public final boolean isExpanded() {
        ABELog.d(TAG, "isNotifyButtonEnable");
        boolean notifyButtonEnable;
        // All four conditions must hold. The && chain tests boundNetworkService before calling
        // networkService, so the service is never touched while unbound. isAbeServiceRunning scans
        // the running-service list on every call.
        if (isAbeServiceRunning() && boundNetworkService && networkService.canReceiveData() && CreditManager.getInstance().isUserAuthent()) {
            ABELog.d(TAG, "isNotifyButtonEnable true");
            notifyButtonEnable = true;
        } else {
            ABELog.d(TAG, "isNotifyButtonEnable false");
            notifyButtonEnable = false;
        }
        return notifyButtonEnable;
    }

    @Override
    public final boolean isDataLoading() {
        if (boundDownloadService) {
            return downloadService.areFixedHotspotDataLoading();
        }
        return false;
    }

    /**
     * Returns the download service's no-data-in-memory state, and false while that service is
     * unbound.
     */
    @Override
    public final boolean hasVioletAlert() {
        if (boundDownloadService) {
            return downloadService.noDataInMemory();
        }
        return false;
    }

    @Override
    public final boolean isFetchingError() {
        if (boundDownloadService) {
            return downloadService.isErrorObtained();
        }
        return false;
    }

    @Override
    public final void setExpanded(boolean expanded) {
        // Both flags are set before either adapter is notified; onLuminosityClicked reads
        // zoomEnabled.
        this.mainAdapter.zoomEnabled = expanded;
        this.roadAdapter.editable = expanded;

        this.mainAdapter.notifyChanged();
        this.roadAdapter.notifyChanged();
    }

    @Override
    public final void setLocked(boolean locked) {
        // The argument is copied to mainAdapter.visible and sent to the main adapter's observers.
        mainAdapter.visible = locked;
        mainAdapter.notifyChanged();
    }

    @Override
    public final void setOpacity(float opacity) {
        ABELog.d(TAG, "setTextToSpeechVolume");
        if (boundAudioService) {
            audioService.setTextToSpeechVolume(opacity);
        }
    }

    @Override
    public final void removeListener(PoiEntity poi) {
        ABELog.d(TAG, "onPoiPlus");
        if (boundDownloadService) {
            // removeListener calls poiPlus and addListener calls poiMinus, each with the poi's
            // geohash and only while the download service is bound.
            downloadService.poiPlus(poi.geohash);
        }
    }

    @Override
    public final void addListener(PoiEntity poi) {
        ABELog.d(TAG, "onPoiMinus");
        if (boundDownloadService) {
            downloadService.poiMinus(poi.geohash);
        }
    }

    // Dialog listener
    @Override
    public void onPositiveButtonClick() {
        // positive button clicked. go to geoloc setting activity
        ABELog.d(TAG, "onPoiMinus");
        // The location settings screen opens from the application context, so
        // FLAG_ACTIVITY_NEW_TASK is needed. providerDialogShown is cleared only if the fragment
        // still exists.
        final Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        gpsOptionsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(gpsOptionsIntent);
        // set dialog shown to false
        if (getFragment() != null) {
            ((MainFragment) getFragment()).providerDialogShown = false;
        }
    }
    /**
     * Dismissing the dialog only clears providerDialogShown; no settings screen opens.
     */
    @Override
    public void onNegativeButtonClick() {
        // set dialog shown to false
        if (getFragment() != null) {
            ((MainFragment) getFragment()).providerDialogShown = false;
        }
    }

    /**
     * Checks whether the AbeService is running
     * @return true if the service is running, otherwise false
     */
    private boolean isAbeServiceRunning() {
        boolean running = false;

        final ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

        // Integer.MAX_VALUE places no cap on the list size; the loop stops at the first entry
        // whose class name equals AbeService's.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (AbeService.class.getName().equals(service.service.getClassName())) {
                running = true;
                break;
            }
        }
        return running;
    }

    /**
     * Reinitializes the bottom adapter depending on the fact the service is running or not
     * @param serviceRunning true if the service is running, otherwise false
     * @param notifyChanged true to notify the adapter, otherwise false
     */
    private void updateBottomAdapter(boolean serviceRunning, boolean notifyChanged) {
        // With notifyChanged false, the new value reaches observers only at the next notify, which
        // onAlertReceived sends itself.
        bottomAdapter.active = serviceRunning;

        if (notifyChanged) {
            bottomAdapter.notifyChanged();
        }
    }

    /**
     * Resets the UI by hiding everything that may be shown
     * @param notifyChanged true to notify the adapters, otherwise false
     */
    private void resetUi(boolean notifyChanged) {
        ABELog.d(TAG, "resetUi reset : false, notify : " + notifyChanged);
        bottomAdapter.enabled = false;
        mapAdapter.hasResults = false;
        middleAdapter.resetRequested = false;
        roadAdapter.valid = false;
        topAdapter.resetRequested = false;
        mainAdapter.resetRequested = false;

        // With notifyChanged false nothing is sent, which lets onAlertReceived overwrite fields
        // and then notify each adapter once.
        if (notifyChanged) {
            mainAdapter.notifyChanged();
            topAdapter.notifyChanged();
            roadAdapter.notifyChanged();
            middleAdapter.notifyChanged();
            mapAdapter.notifyChanged();
            bottomAdapter.notifyChanged();
        }
    }

    /**
     * Notifies the top adapter, the bottom adapter and the main adapter of
     * their network connectivity status.
     * @param connected True if connected to the network, otherwise false
     */
    void setNetworkConnected(boolean connected) {
        // The road, middle and map adapters are left untouched.
        topAdapter.networkConnected = connected;
        bottomAdapter.networkConnected = connected;
        mainAdapter.networkConnected = connected;

        mainAdapter.notifyChanged();
        bottomAdapter.notifyChanged();
        topAdapter.notifyChanged();
    }

    /**
     * Flags the map adapter and notifies it.
     */
    final void showRoadInfo() {
        // forceRefresh is set before the notify so observers see it. This runs after download
        // callbacks and after a successful result from PoiDescriptionActivity.
        mapAdapter.forceRefresh = true;
        mapAdapter.notifyChanged();
    }

    /**
     * Refreshes the menu and listens to the download service once it is bound.
     */
    void onDownloadServiceBound() {
        if (getFragment() != null) {
            ((MainFragment) getFragment()).requestMenuRefresh();
        }
        // The listener is added only if boundDownloadService is already true when this runs;
        // otherwise download events never reach DownloadCallback.
        if (boundDownloadService) {
            downloadService.addOnDownloadListener(downloadListener);
        }
    }


    @Override
    public Showcase buildShowCase() {
        ABELog.d(TAG, "buildShowCase");
        // Each item targets a view id in the activity; all use CENTER gravity except the bottom
        // container, which uses TOP.
        final Showcase showcase = new Showcase(getApplicationContext());
        showcase.addShowCasedItem(R.string.tuto_drive_title, R.string.tuto_drive1_message, getActivity(), 90348716, Gravity.CENTER);
        showcase.addShowCasedItem(R.string.tuto_drive_title, R.string.tuto_drive2_message, getActivity(), 976390, Gravity.CENTER);
        showcase.addShowCasedItem(R.string.tuto_drive_title, R.string.tuto_drive3_message, getActivity(), R.id.fragment_top_container, Gravity.CENTER);
        showcase.addShowCasedItem(R.string.tuto_drive_title, R.string.tuto_drive4_message, getActivity(), R.id.max_speed_allowed_container, Gravity.CENTER);
        showcase.addShowCasedItem(R.string.tuto_drive_title, R.string.tuto_drive5_message, getActivity(), R.id.danger_icon_layout, Gravity.CENTER);
        showcase.addShowCasedItem(R.string.tuto_drive_title, R.string.tuto_drive6_message, getActivity(), R.id.fragment_bottom_container, Gravity.TOP);
        showcase.addShowCasedItem(R.string.tuto_drive_title, R.string.tuto_drive7_message, getActivity(), R.id.user_current_speed_textview, Gravity.CENTER);
        showcase.addShowCasedItem(R.string.tuto_drive_title, R.string.tuto_drive8_message, getActivity(), R.id.danger_message_textview_down, Gravity.CENTER);
        showcase.addShowCasedItem(R.string.tuto_drive_title, R.string.tuto_drive9_message, getActivity(), R.id.camembert_stub, Gravity.CENTER);

        return showcase;
    }

    @Override
    public final void onAlertReceived(final PoiEntity poi, final float distanceFromDanger, final int speed, final boolean isThereAnAlert, final String roadName, final float rotation, final Location location, boolean isDangerInRightDirection) {
        ABELog.d(TAG, "handleMessage");
        // Nothing is updated while the fragment is detached or being removed.
        if (((MainFragment) getFragment()).isDetached() || ((MainFragment) getFragment()).isRemoving()) {
            ABELog.d(TAG, "fragment is detached or removings");
        } else {
         // The service state is read before the reset and written to the bottom adapter without a
         // notify.
         final boolean active = isAbeServiceRunning();
            // Transient flags are cleared silently and every field below is written before any
            // notify, so each of the six adapters is notified once and no observer sees a
            // half-updated state.
            this.resetUi(false);
            middleAdapter.distanceFromDanger = distanceFromDanger;
            topAdapter.distanceFromDanger = distanceFromDanger;
            topAdapter.dangerInRightDirection = isDangerInRightDirection;
            middleAdapter.dangerActive = isThereAnAlert;
            topAdapter.dangerActive = isThereAnAlert;
            mainAdapter.dangerActive = isThereAnAlert;
            mainAdapter.lastLocation = location;
            mapAdapter.location = location;
            middleAdapter.poi = poi;
            topAdapter.poi = poi;
            mainAdapter.currentPoi = poi;
            roadAdapter.name = roadName;
            mainAdapter.rotation = rotation;
            this.updateBottomAdapter(active, false);
            middleAdapter.speed = speed;
            topAdapter.speed = speed;

            topAdapter.notifyChanged();
            middleAdapter.notifyChanged();
            bottomAdapter.notifyChanged();
            mapAdapter.notifyChanged();
            roadAdapter.notifyChanged();
            mainAdapter.notifyChanged();
            ABELog.d(TAG, "toolbar, listener : " + activityListener);
        }
    }

    /**
     * Each service reference is set by its connection class and dereferenced only while its bound
     * flag is true. Flags start false and are cleared on disconnect and in onDestroy.
     */
    NetworkStateService networkService;
    boolean boundNetworkService = false;

    LocationService locationService;
    boolean boundLocationService = false;

    AudioService audioService;
    boolean boundAudioService = false;

    DownloadService downloadService;
    boolean boundDownloadService = false;

    /**
     * Set in onCreate from the hosting activity.
     */
    private Refreshable activityListener;

    /**
     * The same instance is added in onDownloadServiceBound and removed in onDestroy, so removal
     * depends on it being this object.
     */
    DownloadService.OnDownloadListener downloadListener = new DownloadCallback(this);

    // Define a ServiceConnection for the network service
    private ServiceConnection networkConnection = new MainNetworkServiceConnection(this);

    // Define a ServiceConnection for the location service
    private ServiceConnection locationConnection = new MainLocationServiceConnection(this);

    // Define a ServiceConnection for the audio service
    private ServiceConnection audioConnection = new AudioServiceConnection(this);

    // Define a ServiceConnection for the download service
    private ServiceConnection downloadConnection = new MainDownloadServiceConnection(this);

    /**
     * Receives the result of startCreateNewPoi, sent from addDismissListener.
     */
    private RequestTaskListener<GeohashInfo> poiRequestListener = new PoiCreatedListener(this);

    /**
     * Package-private because DownloadCallback writes its messageChanged flag; the other adapters
     * are used only inside this class.
     */
    MapState mainAdapter;
    private ListState topAdapter;
    private ToggleState bottomAdapter;
    private ScrollState middleAdapter;
    private MapQuery mapAdapter;
    private InputState roadAdapter;
}
