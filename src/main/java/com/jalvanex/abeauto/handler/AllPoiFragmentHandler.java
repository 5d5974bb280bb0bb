/*
 * Drives a POI search screen. onCreate binds the location, route and download services, and their
 * connection classes fill the service fields and bound flags as each one connects. onMapClick
 * debounces clicks through a Handler and passes the position to LocationUpdateRunnable. That
 * runnable moves mapQuery and, at most every 4 seconds, asks the route service for the road and
 * city. The answer comes back through onObtainedRoadAndCityName into keyState for the fragment's
 * observer. Location fixes and finished fixed-hotspot downloads also notify mapQuery, and
 * onDestroy undoes the bindings and listeners.
 */
package com.jalvanex.abeauto.handler;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Menu;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.activity.PoiDescriptionActivity;
import com.jalvanex.abeauto.adapter.KeyState;
import com.jalvanex.abeauto.adapter.MapQuery;
import com.jalvanex.abeauto.fragment.GeocodingResultRunnable;
import com.jalvanex.abeauto.fragment.HotspotMapListener;
import com.jalvanex.abeauto.fragment.MapFragment;
import com.jalvanex.abeauto.fragment.PoiSearchFragment;
import com.jalvanex.abeauto.manager.MarkerBitmaps;
import com.jalvanex.abelib.business.address.Address.GeoCoding;
import com.jalvanex.abelib.business.address.Address.RoadAndCity;
import com.jalvanex.abelib.fragment.IBaseFragment;
import com.jalvanex.abelib.fragmentHandler.ABaseFragmentHandler;
import com.jalvanex.abelib.service.DownloadService;
import com.jalvanex.abelib.service.LocationService;
import com.jalvanex.abelib.service.RouteService;
import com.jalvanex.abelib.showcase.Showcase;
import com.jalvanex.abelib.util.ABELog;
import com.google.android.gms.maps.model.LatLng;

import poi.data.model.PoiEntity;

import java.util.ArrayList;

public class AllPoiFragmentHandler extends ABaseFragmentHandler implements HotspotMapListener,
DownloadService.OnDownloadListener, RouteService.RouteServiceListener {
    public static final String TAG = AllPoiFragmentHandler.class.getCanonicalName();

    public LocationService locationService;
    public RouteService routeService;
    DownloadService downloadService;
    /**
     * Time in milliseconds of the last road-name request. LocationUpdateRunnable and
     * RouteServiceConnection share it to keep requests 4 seconds apart; the starting value 0 lets
     * the first request through.
     */
    long lastUpdateTime = 0;
    /**
     * Last non-null road and city received. An answer that lacks one part keeps the earlier value
     * for that part.
     */
    private String roadName = "";
    private String cityName = "";
    /**
     * The bound flags are set true by the connection classes on connect and false on disconnect or
     * in onDestroy. routeBound and downloadBound guard listener removal in onDestroy, and
     * routeBound also guards road lookups.
     */
    boolean downloadBound = false;
    private ServiceConnection downloadConnection = new HotspotDownloadConnection(this);
    public boolean locationBound = false;
    private ServiceConnection locationConnection = new LocationServiceConnection(this);
    public boolean routeBound = false;
    private ServiceConnection routeConnection = new RouteServiceConnection(this);

    /**
     * Created in the constructor, so it posts to the looper of the thread that built this handler;
     * onMapClick uses it for the delayed location update.
     */
    private Handler handler;
    private KeyState keyState;
    MapQuery mapQuery;

    @Override
    public void onDispatchPrepareOptionMenu(Menu menu) {}

    @Override
    public void onCreate(IBaseFragment inFragment) {
        ABELog.d(TAG, "onCreate");
        // The cast assumes the host is a PoiSearchFragment. The fragment shares this handler's
        // keyState, so road and city updates reach its listener.
        PoiSearchFragment fragment = (PoiSearchFragment)inFragment;
        fragment.keyState = this.keyState;
        // If registration throws, for instance for a listener already registered, the exception is
        // only logged and onCreate goes on to bind the services.
        try {
            fragment.keyState.registerObserver(fragment.listener);
        } catch (Exception e) {
            ABELog.d(PoiSearchFragment.TAG,"observer already register");
        }
        // The three bindings complete asynchronously, and each service field stays unset until its
        // connection's onServiceConnected runs.
        final Intent locationIntent = new Intent(this.getActivity(), LocationService.class);
        this.getActivity().bindService(locationIntent, this.locationConnection, Context.BIND_AUTO_CREATE);

        final Intent routeIntent = new Intent(this.getActivity(), RouteService.class);
        this.getActivity().bindService(routeIntent, this.routeConnection, Context.BIND_AUTO_CREATE);


        final Intent downloadIntent = new Intent(this.getActivity(), DownloadService.class);
        this.getActivity().bindService(downloadIntent, this.downloadConnection, Context.BIND_AUTO_CREATE);
    }

    public AllPoiFragmentHandler(PoiSearchFragment inFragment) {
        super(inFragment);
        ABELog.d(TAG, "ctr");
        this.handler = new Handler();
        this.keyState = new KeyState();
        this.mapQuery = new MapQuery();
    }

    @Override
    public int getTitle() {
        return R.string.all_poi_fragment_title;
    }

    @Override
    public Showcase buildShowCase() {
        return null;
    }

    @Override
    public void onInitInnerFragment(Fragment inner) {
        if (inner instanceof MapFragment) {
            ((MapFragment) inner).setAdapter(this.mapQuery);
            // The map adapter starts disabled, and updateLocation raises enabled only around its
            // own notification.
            this.mapQuery.enabled = false;
        }
    }

    @Override
    public void onStart() {
        ABELog.d(TAG, "onStart");
    }

    @Override
    public void onResume() {
        ABELog.d(TAG, "onResume");
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
        ABELog.d(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        // onCreate bound every connection, connected yet or not, so each is unbound. Listeners
        // are removed before unbinding, while a connected service's reference is still usable.
        MarkerBitmaps.clearCaches();
        if (routeBound) {
            routeService.removeListener(this);
        }
        getActivity().unbindService(routeConnection);
        routeBound = false;
        getActivity().unbindService(locationConnection);
        locationBound = false;

        if (downloadBound) {
            downloadService
                .removeOnDownloadListener(this);
        }
        getActivity()
            .unbindService(downloadConnection);
        downloadBound = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, boolean fromFragment) {

    }


    @Override
    public final void onHotspotClick(PoiEntity hotspot) {
        // The whole PoiEntity travels in the intent extras under the "flag_intent_poi" key.
        final Intent intent = new Intent(this.getApplicationContext(), PoiDescriptionActivity.class);
        intent.putExtra("flag_intent_poi", hotspot);
        this.getActivity().startActivityForResult(intent, 523);
    }

    @Override
    public final void onMapClick(final LatLng latLng) {
        ABELog.d(TAG, "onMapClick latLng : " + latLng);
        // Removing every pending callback before posting debounces clicks. For clicks at 0 ms and
        // 600 ms, only the second runs, at 1600 ms.
        this.handler.removeCallbacksAndMessages(null);
        this.handler.postDelayed(new LocationUpdateRunnable(this, latLng), 1000L);
    }

    @Override
    public void onObtainedRoadAndCityName(RoadAndCity res) {
        if (res == null) {
            ABELog.d(TAG, "onObtainedRoadAndCityName res is NULL");
        } else {
            ABELog.d(TAG, "onObtainedRoadAndCityName roadName = " + res.mRoad + ", city = " + res.mCity);
            if (res.mRoad != null) {
                this.roadName = res.mRoad;
            }
            if (res.mCity != null) {
                this.cityName = res.mCity;
            }
            // Example: a first answer with road "X" and city null gives "X, ", and a later answer
            // with road null and city "Y" gives "X, Y".
            this.keyState.key = String.format("%s, %s", this.roadName, this.cityName);
            this.keyState.notifyChanged();
        }
    }

    @Override
    public void onObtainedGeocoding(ArrayList<GeoCoding> result) {
        ABELog.d(TAG, "onObtainedGeocoding");
        PoiSearchFragment fragment = (PoiSearchFragment)this.getFragment();
        // runOnUiThread moves result handling onto the UI thread, running it at once when already
        // there.
        fragment.getActivity().runOnUiThread(
                new GeocodingResultRunnable(fragment, result));
    }

    public final void updateLocation(final Location location) {
        ABELog.d(TAG, "newLocation location : " + location);
        // This is the only notification that carries enabled true. Map-click updates in
        // LocationUpdateRunnable notify with it false.
        this.mapQuery.location = location;
        this.mapQuery.enabled = true;
        this.mapQuery.notifyChanged();
        this.mapQuery.enabled = false;
    }

    @Override
    public void onDownloadMovablecomplete() {
    }

    @Override
    public void onStartDownloadFixed() {
    }

    @Override
    public void onDownloadFixedcomplete() {
        if (this.mapQuery != null) {
            // forceRefresh is raised only for this notification and lowered right after.
            this.mapQuery.forceRefresh = true;
            this.mapQuery.notifyChanged();
            this.mapQuery.forceRefresh = false;
        }
    }

    @Override
    public void onErrorWhiledownloading() {
    }

    @Override
    public void onStartDownloadMovable() {
    }

    @Override
    public void onNoDataAvailable() {
    }
}
