/*
 * Lets the user place and orient a point of interest on a map, then hands the edited PoiEntity
 * back to the caller. The incoming entity seeds the seek bar angle, the city box and the map
 * position. Camera moves update the held position and, at most once every four seconds, ask the
 * bound RouteService for the road and city there. Service answers and geocoding suggestions come
 * back through listener callbacks and are handed to runnables on the UI thread. Validate writes
 * bearing, direction, position, road, town and a timestamp into the entity and returns it as the
 * result; cancel just finishes.
 */
package com.jalvanex.abeauto.activity;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.adapter.AddressSearchAdapter;
import com.jalvanex.abeauto.adapter.MapQuery;
import com.jalvanex.abeauto.fragment.CameraMoveListener;
import com.jalvanex.abeauto.fragment.MarkerMapFragment;
import com.jalvanex.abelib.business.address.Address.GeoCoding;
import com.jalvanex.abelib.business.address.Address.RoadAndCity;
import com.jalvanex.abelib.fragment.IBaseFragment;
import com.jalvanex.abelib.fragment.IBaseFragment.IBaseFragmentEvent;
import com.jalvanex.abelib.fragmentHandler.ABaseFragmentHandler;
import com.jalvanex.abelib.service.RouteService;
import com.jalvanex.abelib.service.RouteService.RouteServiceListener;
import com.jalvanex.abelib.util.ABELog;
import com.google.android.gms.maps.model.LatLng;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

import poi.data.model.PoiEntity;

public class CreateNewPoiMapActivity extends AppCompatActivity
        implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        SeekBar.OnSeekBarChangeListener,
        CameraMoveListener,
        IBaseFragmentEvent,
        RouteServiceListener {

    /**
     * Decoded marker images keyed by the entity's frontOrBack value. The array is static, so every
     * instance shares it, and each onCreate fills it again. Only keys 0, 1 and 3 are filled.
     */
    private static final SparseArray<Bitmap> markerBitmaps = new SparseArray<Bitmap>();
    static final String TAG = CreateNewPoiMapActivity.class.getCanonicalName();
    private View cancelButton;
    private View validateButton;
    private ImageView overlayImage;
    private SeekBar rotationSeekBar;
    /**
     * Angle in degrees the overlay was last turned to. The next rotation animation starts from it.
     */
    private int rotation;
    AutoCompleteTextView cityNameEdit;

    private PoiEntity poi;

    RouteService routeService;

    TextView roadNameTextView;
    List<GeoCoding> geoCodings;
    AddressSearchAdapter adapter;
    MapQuery routeModel;

    LatLng currentLatLng;
    /**
     * Time in milliseconds of the last road-and-city request. Zero lets the first request through
     * at once.
     */
    private long lastRouteUpdate = 0;
    /**
     * Guards every use of routeService: calls made while it is false are dropped, not queued.
     */
    boolean serviceBound = false;

    String searchQuery = "";
    /**
     * Validate copies this into the entity's town. Within this class only a picked suggestion
     * assigns it.
     */
    String cityName = "";

    /**
     * Read from the launch intent. When false, the waypoint controls are hidden and get no
     * listeners.
     */
    private boolean useWaypoint = false;

    private TextView addWaypointView;
    private TextView clearWaypointView;

    private ServiceConnection serviceConnection = new RoadServiceConnection(this);

    /**
     * The results come back later through onObtainedGeocoding. While the service is unbound, the
     * query is dropped silently.
     */
    void searchForQuery(String query) {
        ABELog.d(TAG, "searchForQuery query = " + query);
        if (serviceBound) {
            routeService.getGeoCoding(query);
        }
    }

    /**
     * A null name keeps the text already shown.
     */
    void updateUIRoadName(String roadName) {
        ABELog.d(TAG, "updateUIRoadName roadName = " + roadName);
        if (roadName != null) {
            this.roadNameTextView.setText(roadName);
        }
    }

    void updateUICityName(String cityName) {
        ABELog.d(TAG, "updateUICityName cityName =" + cityName);
        if (cityName != null) {
            this.cityNameEdit.setText(cityName);
        }
    }

    @SuppressWarnings("boxing")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(this, RouteService.class);
        // Binding is asynchronous, so the service cannot be used during onCreate. Requests made
        // before the connection are dropped by the serviceBound checks.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        poi = (PoiEntity) this.getIntent().getSerializableExtra("flag_intent_poi");

         // With no entity there is nothing to edit, so the activity ends before any view is set
         // up.
         if (poi == null) {
            Crashlytics.log("CreateNewPoiMapActivity, received POI is NULL");
            finish();
        } else {
            useWaypoint = this.getIntent().getBooleanExtra("flag_intent_do_use_waypoint", false);
            markerBitmaps.put(0, BitmapFactory.decodeResource(getResources(), R.drawable.marker_detail_front));
            markerBitmaps.put(1, BitmapFactory.decodeResource(getResources(), R.drawable.marker_detail_back));
            markerBitmaps.put(3, BitmapFactory.decodeResource(getResources(), R.drawable.marker_detail_unknown));

            setContentView(R.layout.activity_create_poi_map);

            this.cancelButton = this.findViewById(R.id.cancel_new_poi);
            this.cancelButton.setOnClickListener(this);

            this.validateButton = this.findViewById(R.id.validate_new_poi);
            this.validateButton.setOnClickListener(this);

            this.overlayImage = (ImageView) this.findViewById(R.id.new_poi_overlay);

            this.roadNameTextView = (TextView) this.findViewById(R.id.road_name_textview);
            this.rotationSeekBar = (SeekBar) this.findViewById(R.id.poi_rotation_seekbar);
            this.rotationSeekBar.setOnSeekBarChangeListener(this);
            // Progress runs from 0 to 360, one step per degree.
            this.rotationSeekBar.setMax(360);

            if (poi != null) {
                String rotationDegreeString = poi.bearing;
                if (rotationDegreeString != null && rotationDegreeString.length() > 0) {

                    // Float.valueOf throws NumberFormatException on a non-numeric bearing.
                    // Integer.valueOf does the same for a non-numeric or null sens.
                    float rotationDegree = Float.valueOf(rotationDegreeString);
                    int direction = Integer.valueOf(poi.sens);
                    // -1 means the POI faces the opposite way
                    if (direction == -1) {
                        // Example: bearing 270 with sens -1 gives (270 + 180) % 360 = 90.
                        rotationDegree = (rotationDegree + 180.0f) % 360.0f;
                    }
                    // Java's % keeps the dividend's sign, so a bearing of -90 with sens other than
                    // -1 reaches here as -90 and becomes 270.
                    if (rotationDegree < 0) {
                        rotationDegree = rotationDegree + 360.0f;
                    }

                    // The cast truncates, so 90.7 becomes 90. When the value changes, setProgress
                    // calls onProgressChanged, which stores the angle in rotation.
                    int progress = (int) rotationDegree;
                    this.rotationSeekBar.setProgress(progress);

                }
            }

            this.cityNameEdit = (AutoCompleteTextView) this.findViewById(R.id.alert_city_name_edittext);

            if (poi != null) {
                // This local hides the field, so the preset town fills the edit box but leaves the
                // cityName field untouched.
                String cityName = poi.town;
                if (cityName != null && cityName.length() > 0) {
                    this.cityNameEdit.setText(cityName);
                }
            }
            this.cityNameEdit.setOnKeyListener(new CityNameKeyListener(this));
            this.cityNameEdit.addTextChangedListener(new CityNameTextWatcher(this));
            this.cityNameEdit.setOnItemClickListener(this);

            // The adapter is built over this list, so there are no suggestions at the start.
            this.geoCodings = new ArrayList<>();
            this.adapter = new AddressSearchAdapter(this, this.geoCodings);
            this.cityNameEdit.setAdapter(this.adapter);

            this.routeModel = new MapQuery();

            double poiLat = poi.latitude;
            double poiLng = poi.longitude;

            // these default coordinates mean the POI has no real position yet
            if (poiLat == 46.227672 && poiLng == 2.213777) {
                this.routeModel.enabled = false;
            } else {
                this.routeModel.enabled = true;
            }
            Location poiLocation = new Location("previous activity provider");
            poiLocation.setLatitude(poiLat);
            poiLocation.setLongitude(poiLng);
            this.routeModel.location = poiLocation;
            // Validate reads this position until the map reports a camera move.
            this.currentLatLng = new LatLng(poiLat, poiLng);

            int markerType = poi.frontOrBack;
            ABELog.d(TAG, "updateUIMarker");
            // SparseArray.get returns null for a type with no entry, such as 2, and the overlay
            // then gets no image.
            Bitmap marker = markerBitmaps.get(markerType);
            if (marker != null) {
                this.overlayImage.setImageBitmap(marker);
                // rotation already holds the seek bar angle, so the animation runs from that angle
                // to itself and shows the marker turned at once.
                this.updateRotation(this.rotation);
            }

            FragmentManager manager = this.getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            MarkerMapFragment fragment = new MarkerMapFragment();
            transaction.replace(R.id.map_container, fragment);
            // The commit runs asynchronously after onCreate returns. Allowing state loss means it
            // does not throw if state was already saved.
            transaction.commitAllowingStateLoss();
            this.addWaypointView = (TextView) this.findViewById(R.id.add_waypoint);
            this.clearWaypointView = (TextView) this.findViewById(R.id.clear_waypoint);
            // The waypoint listeners are attached only when the caller asked for waypoints.
            if (useWaypoint) {
                this.addWaypointView.setOnClickListener(new AddWaypointClickListener(this));
                this.clearWaypointView.setOnClickListener(new ClearWaypointsClickListener(this));
            } else {
                addWaypointView.setVisibility(View.GONE);
                clearWaypointView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        ABELog.d(TAG, "onResume");
        // On each resume, asks for the road and city at the model's location. The request is
        // dropped if the service has not connected yet or if one was sent within the last four
        // seconds.
        this.updateRoute(this.routeModel.location.getLatitude(), this.routeModel.location.getLongitude());
        super.onResume();
    }

    @Override
    public void onDestroy() {
        ABELog.d(TAG, "###### onDestroy service #####");
        // Removing the listener needs the service reference, which is usable only once bound.
        if (serviceBound) {
            routeService.removeListener(this);
        }
        // onCreate bound the service whether or not it has connected yet.
        unbindService(serviceConnection);
        serviceBound = false;
        super.onDestroy();
    }

    @Override
    public void onInitRootFragment(IBaseFragment fragment) {
        ABELog.d(TAG, "onInitRootFragment fragment : " + fragment);
        // Gives the map fragment this activity as camera listener and the query model that holds
        // the start location and the enabled flag.
        if (fragment instanceof MarkerMapFragment) {
            ((MarkerMapFragment) fragment).cameraListener = this;
            ((MarkerMapFragment) fragment).setAdapter(this.routeModel);
        }
    }

    @Override
    public void onShowcaseReady(ABaseFragmentHandler handler) {

    }

    @Override
    public void requestMenuRefresh() {

    }

    @SuppressWarnings("boxing")
    private void updateRotation(int degrees) {
        ABELog.d(TAG, "updateUIRotation");
        // Turns the image about its centre from the previous angle to the new one, for example
        // from 0 to 90 over one second. The view keeps its own rotation, so fill-after is what
        // holds the final angle on screen.
        RotateAnimation animation = new RotateAnimation(this.rotation, degrees, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,
                0.5f);
        // Stored before the animation starts, so the next call begins where this one ends.
        this.rotation = degrees;
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(1000);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        this.overlayImage.startAnimation(animation);
    }

    @Override
    public void onObtainedRoadAndCityName(RoadAndCity roadAndCity) {

        // runOnUiThread runs the runnable at once when already on the UI thread, and otherwise
        // posts it.
        this.runOnUiThread(new RoadAndCityResultRunnable(this, roadAndCity));
    }

    @Override
    public void onObtainedGeocoding(ArrayList<GeoCoding> geo) {
        this.runOnUiThread(new GeocodingResultRunnable(this, geo));

    }

    @SuppressWarnings("boxing")
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // fromUser is ignored, so both drags and programmatic setProgress calls turn the overlay.
        this.updateRotation(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Nothing to do.
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Nothing to do.
    }

    @SuppressWarnings("boxing")
    @Override
    public void onClick(View view) {
        ABELog.d(TAG, "onClick");
        switch (view.getId()) {
            case R.id.validate_new_poi:
                ABELog.d(TAG, "onClick validate_new_poi");

                // Bearing is the seek bar value and sens is forced to "1", because the
                // opposite-direction flip was already folded in at load time. Example: loaded 270
                // with sens -1 shows 90 and is saved as bearing 90, sens 1.
                int progress = this.rotationSeekBar.getProgress();
                this.poi.bearing = String.valueOf(progress);
                this.poi.sens = "1";

                // lat/lng
                this.poi.latitude = this.currentLatLng.latitude;
                // This is the last position reported by onCameraMoved, or the entity's own
                // position if the camera never moved.
                this.poi.longitude = this.currentLatLng.longitude;

                // road name
                String roadName = this.roadNameTextView.getText().toString();
                this.poi.road = roadName;

                // city name
                this.poi.town = this.cityName;

                // Stamped in epoch milliseconds at the moment of validation.
                this.poi.lastUpdateDate = System.currentTimeMillis();

                Intent intent = new Intent();
                intent.putExtra("flag_intent_poi", this.poi);
                // Cancel skips this branch, so the caller gets the default canceled result.
                this.setResult(RESULT_OK, intent);
                break;
            default:
                break;
        }
        // Both buttons close the screen.
        this.finish();
    }

    final void updateRoute(final Double lat, final Double lng) {
        ABELog.d(TAG, "updateRoute");
        if (serviceBound) {
            long currenTime = System.currentTimeMillis();
            // Example: with the last request at 10000 ms, a move at 12000 ms is ignored and one at
            // 14000 ms goes through. Ignored moves are not replayed later.
            if (currenTime >= (lastRouteUpdate + 4000L)) {
                lastRouteUpdate = currenTime;
                ABELog.d(TAG, "updateRoute getRoadName");
                Location location = new Location("toto");
                location.setLatitude(lat);
                location.setLongitude(lng);
                // The answer comes back through onObtainedRoadAndCityName.
                routeService.getRoadAndCityName(location, 5000);

            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GeoCoding poiRef = this.adapter.getItem(position);
        // Moves the query model to the picked place and notifies its observers. currentLatLng is
        // not changed here, so validate follows the pick only once onCameraMoved reports a new
        // position.
        this.routeModel.location = poiRef.mLocation;
        this.routeModel.notifyChanged();
        this.cityName = poiRef.mAddress;
    }


    @SuppressWarnings("synthetic-access")
    @Override
    public final void onCameraMoved(final LatLng latLng) {
        ABELog.d(TAG, "onLocationChange");
        // Validate saves this position.
        this.currentLatLng = latLng;

        this.updateRoute(this.currentLatLng.latitude, this.currentLatLng.longitude);
    }

}
