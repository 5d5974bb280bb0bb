/*
 * Lets the user create a new point of interest, or edit one passed in the launching intent, and
 * sends the result to a bound DownloadService. onCreate binds the service, builds the type, speed,
 * direction and state choice lists, fills the spinners and text fields from the entity through
 * refresh, and attaches a UserMapFragment that is given the shared MapQuery. Spinner changes write
 * straight into the shared poi entity, and the map button sends the entity through
 * CreateNewPoiMapActivity and copies the returned position back. The validate button copies the
 * form into the entity and picks a create, update, update-and-stick or delete call. State choices
 * are rebuilt from the POI type, its current state and the user's admin and ambassador flags, and
 * that rebuild also decides which controls stay editable.
 */
package com.jalvanex.abeauto.activity;

import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.adapter.GenericSpinnerAdapter;
import com.jalvanex.abeauto.adapter.MapQuery;
import com.jalvanex.abeauto.fragment.UserMapFragment;
import com.jalvanex.abeauto.manager.MarkerBitmaps;
import com.jalvanex.abeauto.model.api.GeohashInfo;
import com.jalvanex.abeauto.model.api.RoadPosition;
import com.jalvanex.abeauto.model.api.UserProfile;
import com.jalvanex.abeauto.view.LoadingLayout;
import com.jalvanex.abelib.fragment.IBaseFragment;
import com.jalvanex.abelib.fragmentHandler.ABaseFragmentHandler;
import com.jalvanex.abelib.request.RequestTask;
import com.jalvanex.abelib.service.DownloadService;
import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.CreditManager;
import com.jalvanex.abelib.util.PoiEntityUtils;

import poi.data.model.PoiEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks and spinner selections for its own widgets, and implements the fragment event
 * interface so the map fragment can report itself through onInitRootFragment.
 */
public class CreateNewPoiActivity
        extends AppCompatActivity
        implements View.OnClickListener,
                   Spinner.OnItemSelectedListener,
                   IBaseFragment.IBaseFragmentEvent {

    /**
     * Canonical class name used as the tag on every log line.
     */
    private static final String   TAG                  = CreateNewPoiActivity.class.getCanonicalName();

    // MEMBERS
    PoiEntity             poi;
    /**
     * poi, on the line above, is the entity being edited: the same reference becomes mapQuery.item
     * and is passed to the service and to result intents. downloadService is never assigned in
     * this class, so onClick checks serviceBound before each call through it; both fields have
     * package access.
     */
    DownloadService       downloadService;
    // UI
    private MapQuery                               mapQuery;
    private View                                   cancelButton;
    private View                                   validateButton;
    private Spinner                                typeSpinner;
    private Spinner                                speedSpinner;
    private Spinner                                directionSpinner;
    private Spinner                                stateSpinner;
    private GenericSpinnerAdapter<Integer>         typeAdapter;
    private GenericSpinnerAdapter<Integer>         speedAdapter;
    private GenericSpinnerAdapter<Integer>         directionAdapter;
    /**
     * stateAdapter is not built in onCreate like the other three; updateStateChoices replaces it,
     * with a new adapter over stateChoices, each time it runs.
     */
    private GenericSpinnerAdapter<Integer>         stateAdapter;
    private TextView                               roadNameText;
    private TextView                               cityNameText;
    private ImageView                              typeIcon;
    private TextView                               stateText;
    private EditText                               addRoadNameEdit;
    private TextView                               modifyMapButton;
    LoadingLayout                                  loadingLayout;
    /**
     * Each list maps a display label to the integer stored on the entity, and spinner positions
     * index into it, so position i of the type spinner means typeChoices.get(i).value.
     */
    private List<NameValuePair<Integer>>           typeChoices;
    private List<NameValuePair<Integer>>           speedChoices;
    private List<NameValuePair<Integer>>           directionChoices;
    private List<NameValuePair<Integer>>           stateChoices;

    // STATE FLAGS
    boolean serviceBound = false;

    /**
     * Built with this activity; bound in onCreate and unbound in onDestroy.
     */
    private ServiceConnection serviceConnection = new PoiDownloadServiceConnection(CreateNewPoiActivity.this);

    /**
     * Fixed in onCreate by whether the intent carried a POI; it selects the type list, the state
     * choices, the map location used by refresh and the validate branch.
     */
    private boolean        isNewPoi          = false;
    /**
     * Set to 1 just before the create, update and update-and-stick requests; the delete path
     * leaves it unchanged.
     */
    int                    requestState      = 0;

    // CALLBACKS
    private RequestTask.RequestTaskListener<Void>          updateListener         = new PoiUpdateListener(this);
    /**
     * All three listeners get this activity; updateListener serves state 5 updates,
     * updateAndStickListener serves states 0 and 2, and createListener serves new POIs.
     */
    private RequestTask.RequestTaskListener<Void>          updateAndStickListener = new PoiStickListener(this);
    private RequestTask.RequestTaskListener<GeohashInfo>   createListener         = new PoiCreateListener(this);
    // STATE FLAGS
    private boolean          mapConsulted      = false;
    // ACTIVITIES
    /**
     * onCreate, entry point
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ABELog.d(TAG, "onCreate");
        Intent serviceIntent = new Intent(this, DownloadService.class);
        // BIND_AUTO_CREATE starts the service when needed, and the connection arrives
        // asynchronously, so the service may not be usable on the first validate tap.
        bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);

        // No extra means create mode; the new entity starts at state 1 and type 1, and type 1 is
        // in both type lists, so refreshTypeSpinner finds it.
        poi = (PoiEntity) getIntent().getSerializableExtra("flag_intent_poi");
        if (poi == null) {
            ABELog.d(TAG, "onCreate, NEW POI");
            isNewPoi = true;
            poi = new PoiEntity();
            poi.state = 1;
            poi.type = 1;
        } else {
            ABELog.d(TAG, "onCreate, EXISTING POI");
            isNewPoi = false;
        }

        setContentView(R.layout.activity_create_poi);

        roadNameText      = (TextView)    findViewById(R.id.alert_info_road_name);
        addRoadNameEdit   = (EditText)    findViewById(R.id.alert_info_add_road_name);
        stateText         = (TextView)    findViewById(R.id.poi_state_edittext);
        modifyMapButton   = (TextView)    findViewById(R.id.modify_map_button);
        cityNameText      = (TextView)    findViewById(R.id.alert_city_name_edittext);
        loadingLayout     = (LoadingLayout) findViewById(R.id.create_poi_load);
        // Hidden at start; onBackPressed ignores back while it is visible.
        loadingLayout.setVisibility(View.GONE);

        // BUTTONS
        cancelButton = findViewById(R.id.cancel_new_poi);
        cancelButton.setOnClickListener(this);
        validateButton = findViewById(R.id.validate_new_poi);
        validateButton.setOnClickListener(this);

        typeSpinner        = (Spinner) findViewById(R.id.spinner_poi_type);
        speedSpinner       = (Spinner) findViewById(R.id.spinner_poi_speed);
        directionSpinner   = (Spinner) findViewById(R.id.spinner_poi_flash_direction);
        stateSpinner       = (Spinner) findViewById(R.id.spinner_poi_state);
        typeIcon           = (ImageView) findViewById(R.id.icon_poi_type);

        // The first background colour is taken from poi.state, while picking a type later colours
        // the icon from the type value.
        typeIcon.setBackgroundColor(PoiEntityUtils.getPoiEntityColor(poi.state));
        stateChoices       = new ArrayList<>();

        // Must follow the stateSpinner lookup and the stateChoices allocation, since it sets the
        // spinner's adapter. It returns true only for a user who is neither admin nor ambassador,
        // editing an existing non-temporary POI in state 0; despite the variable name, that case
        // disables the map button and the type, speed and direction spinners.
        boolean isUserTeamLeaderOrAdmin = updateStateChoices(poi.type, CreditManager.getInstance().getUserEntity(), poi);

        modifyMapButton.setOnClickListener(this);
        modifyMapButton.setEnabled(!isUserTeamLeaderOrAdmin);

        typeSpinner.setEnabled(!isUserTeamLeaderOrAdmin);
        speedSpinner.setEnabled(!isUserTeamLeaderOrAdmin);
        directionSpinner.setEnabled(!isUserTeamLeaderOrAdmin);

        typeChoices = new ArrayList<>();
        typeChoices.clear();
        // Existing POIs get types 0, 1, 2, 4, 5, 6 in that order, new ones only 1, 4, 6, so one
        // type has different positions: type 4 is index 3 when editing and index 1 when creating.
        if (!isNewPoi) {
            typeChoices.add(new NameValuePair<Integer>(this, getString(R.string.danger_type_mobile),  0));
        }
        typeChoices.add(new NameValuePair<Integer>(this, getString(R.string.danger_type_fixe),          1));

        if (!isNewPoi) {
            typeChoices.add(new NameValuePair<Integer>(this, getString(R.string.danger_type_danger),        2));
        }

        typeChoices.add(new NameValuePair<Integer>(this, getString(R.string.danger_type_croisement),  4));

        if (!isNewPoi) {
            typeChoices.add(new NameValuePair<Integer>(this, getString(R.string.danger_type_traffic_jam),   5));
        }
        typeChoices.add(new NameValuePair<Integer>(this, getString(R.string.danger_type_section),       6));

        // Values are km/h, with 0 first as the undefined entry; refreshSpeedSpinner falls back to
        // that index 0 when the stored speed cannot be parsed.
        speedChoices = new ArrayList<>();
        speedChoices.add(new NameValuePair<Integer>(this, getString(R.string.speed_undefined), 0));
        speedChoices.add(new NameValuePair<Integer>(this, "20 km/h", 20));
        speedChoices.add(new NameValuePair<Integer>(this, "30 km/h", 30));
        speedChoices.add(new NameValuePair<Integer>(this, "40 km/h", 40));
        speedChoices.add(new NameValuePair<Integer>(this, "50 km/h", 50));
        speedChoices.add(new NameValuePair<Integer>(this, "60 km/h", 60));
        speedChoices.add(new NameValuePair<Integer>(this, "70 km/h", 70));
        speedChoices.add(new NameValuePair<Integer>(this, "80 km/h", 80));
        speedChoices.add(new NameValuePair<Integer>(this, "90 km/h", 90));
        speedChoices.add(new NameValuePair<Integer>(this, "100 km/h",100));
        speedChoices.add(new NameValuePair<Integer>(this, "110 km/h",110));
        speedChoices.add(new NameValuePair<Integer>(this, "120 km/h",120));
        speedChoices.add(new NameValuePair<Integer>(this, "130 km/h",130));

        // Values 0 to 3 are stored in poi.frontOrBack.
        directionChoices = new ArrayList<>();
        directionChoices.add(new NameValuePair<Integer>(this, getString(R.string.radar_front), 0));
        directionChoices.add(new NameValuePair<Integer>(this, getString(R.string.radar_back), 1));
        directionChoices.add(new NameValuePair<Integer>(this, getString(R.string.radar_both), 2));
        directionChoices.add(new NameValuePair<Integer>(this, getString(R.string.radar_direction_unknown), 3));

        // Listeners go on before the adapters are set and before refresh selects entries, so these
        // initial selections also reach onItemSelected, where the type pick rebuilds the state
        // choices.
        typeSpinner.setOnItemSelectedListener(this);
        speedSpinner.setOnItemSelectedListener(this);
        directionSpinner.setOnItemSelectedListener(this);
        stateSpinner.setOnItemSelectedListener(this);

        // Init adapter
        typeAdapter = new GenericSpinnerAdapter<Integer>(this, typeChoices);
        // No state adapter here: updateStateChoices already installed one.
        speedAdapter = new GenericSpinnerAdapter<Integer>(this, speedChoices);
        directionAdapter = new GenericSpinnerAdapter<Integer>(this, directionChoices);


        typeSpinner.setAdapter(typeAdapter);
        speedSpinner.setAdapter(speedAdapter);
        directionSpinner.setAdapter(directionAdapter);

        // Must exist before refresh, which fills its location, enabled flag and item.
        mapQuery = new MapQuery();

        refresh(poi);

        // A recreated activity gets its map fragment back from the fragment manager under this
        // tag, so only a first creation adds a new one.
        IBaseFragment fragment = (IBaseFragment) getSupportFragmentManager().
                findFragmentByTag("PoiMapWithUserFragment");

        if (fragment == null) {

            ABELog.d(TAG, "onInitRootFragment fragment wasn't found");

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            UserMapFragment rootFragment = new UserMapFragment();

            transaction.replace(R.id.map_container, rootFragment, "PoiMapWithUserFragment");

            // Unlike commit, this does not throw when the activity state has already been saved;
            // the transaction can then be lost.
            transaction.commitAllowingStateLoss();

        } else {

            ABELog.d(TAG, "initUI fragment found by tag" + fragment);
        }
    }

    /**
     * Only a UserMapFragment receives the shared mapQuery, the object that refresh and the
     * direction spinner update before calling notifyChanged.
     */
    @Override
    public void onInitRootFragment(IBaseFragment fragment) {

        ABELog.d(TAG, "onInitRootFragment fragment : "+ fragment);

        if (fragment instanceof UserMapFragment) {

            UserMapFragment mapFragment = (UserMapFragment) fragment;
            mapFragment.setAdapter(mapQuery);
        }
    }

    @Override
    public void onShowcaseReady(ABaseFragmentHandler fragmentHandler) { }

    @Override
    public void requestMenuRefresh() { }

    @Override
    public void onDestroy() {
        ABELog.d(TAG, "###### onDestroy #####");
        // onCreate bound the service whether or not it has connected yet.
        unbindService(serviceConnection);
        serviceBound = false;

        // Clears the MarkerBitmaps caches when this screen is destroyed.
        MarkerBitmaps.clearCaches();

        super.onDestroy();
    }

    /**
     * Runs for user picks and for programmatic selections; the state spinner needs nothing here
     * because its value is read only when validating.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

        if (adapterView == stateSpinner) {

        } else if (adapterView == typeSpinner) {

            int objType = typeChoices.get(position).value;

            typeIcon.setImageDrawable(PoiEntityUtils.getPoiEntityDrawable(this, objType));
            typeIcon.setBackgroundColor(PoiEntityUtils.getPoiEntityColor(objType));

            // Rebuilds the state list with the new type but the entity's current state, before
            // poi.type changes; the fresh adapter drops any earlier state pick.
            updateStateChoices(objType, CreditManager.getInstance().getUserEntity(), poi);

            poi.type = objType;

        } else if (adapterView == speedSpinner) {

            // Speed is stored as the km/h value in text, e.g. index 4 gives "50".
            String objSpeed = speedAdapter.getValue(speedSpinner.getSelectedItemPosition()).toString();
            poi.speed = objSpeed;

        } else if (adapterView == directionSpinner) {

            int objDirection = directionAdapter.getValue(directionSpinner.getSelectedItemPosition());
            poi.frontOrBack = objDirection;
            // Direction is the only choice here followed by a map notification, so the map
            // reflects a new direction at once.
            mapQuery.notifyChanged();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) { }

    @Override
    public void onClick(View button) {

        ABELog.d(TAG, "onClick");

        switch (button.getId()) {
            case R.id.cancel_new_poi:
                // Cancel closes without setting a result.
                finish();
                break;

            case R.id.validate_new_poi:
                ABELog.d(TAG, "onClick validate_new_poi");

                if (isNewPoi) {
                    /* Creation d'un POI utilisateur */
                    ABELog.e(TAG, "validatePoi, create new poi");
                    // A non-empty additional name is appended after a slash, e.g. road "A7" plus
                    // "exit 3" becomes "A7/exit 3".
                    String additionalRoadname = addRoadNameEdit.getText().toString();
                    if (additionalRoadname.length() > 0) {
                        additionalRoadname = String.format("%s/%s", roadNameText.getText().toString(), additionalRoadname);
                        poi.road = additionalRoadname;
                    } else {
                        poi.road = roadNameText.getText().toString();
                    }
                    poi.town = cityNameText.getText().toString();

                    // Type, speed and direction are read from the spinners again, so the entity
                    // matches what is shown whatever onItemSelected wrote before.
                    int objType = typeAdapter.getValue(typeSpinner.getSelectedItemPosition());
                    ABELog.e(TAG, "validatePoi, create new poi type : "+objType);
                    poi.type = objType;

                    String objSpeed = speedAdapter.getValue(speedSpinner.getSelectedItemPosition()).toString();
                    poi.speed = objSpeed;

                    int objDirection = directionAdapter.getValue(directionSpinner.getSelectedItemPosition());
                    poi.frontOrBack = objDirection;

                    // Always "1" for a created POI, replacing any sens copied back from the map
                    // screen.
                    poi.sens = "1";

                    poi.lastUpdateDate = System.currentTimeMillis();

                    // The state comes from the list last built by updateStateChoices.
                    int state = stateAdapter.getValue(stateSpinner.getSelectedItemPosition());
                    ABELog.e(TAG, "validatePoi, create new poi state = "+state);
                    poi.state = state;

                    // When the service is not bound the tap does nothing and the form stays open.
                    if (serviceBound) {
                        ABELog.d(TAG, "onClick startCreateNewPoi");
                        requestState = 1;
                        downloadService.startCreateNewPoi(poi, createListener);
                    }

                } else {
                    /* Mise a jour d'un POI existant */
                    ABELog.d(TAG, "validatePoi, updatePoi");

                    // Position fields (bearing, sens, geohash, coordinates) come from the entity,
                    // possibly updated by onActivityResult; road, town, direction, speed and type
                    // below come from the form.
                    RoadPosition roadPosition = new RoadPosition();
                    roadPosition.bearing = poi.bearing;
                    roadPosition.sens = poi.sens;
                    roadPosition.geohash = poi.geohash;
                    roadPosition.latitude = poi.latitude;
                    roadPosition.longitude = poi.longitude;

                    String roadname;
                    roadname = roadNameText.getText().toString();
                    String additionalRoadName = addRoadNameEdit.getText().toString();
                    if (additionalRoadName.length() > 0) {
                        roadname = String.format("%s/%s", roadname, additionalRoadName);
                    }
                    roadPosition.road = roadname;

                    roadPosition.town = cityNameText.getText().toString();
                    int objDirection = directionAdapter.getValue(directionSpinner.getSelectedItemPosition());
                    roadPosition.frontOrBack = objDirection;
                    String objSpeed = speedAdapter.getValue(speedSpinner.getSelectedItemPosition()).toString();
                    roadPosition.speed = objSpeed;
                    int objType = typeAdapter.getValue(typeSpinner.getSelectedItemPosition());
                    roadPosition.type = objType;

                    // The same form values are written into the entity, so the entity passed to
                    // updatePoi or returned after a delete matches what the user saw.
                    roadname = roadNameText.getText().toString();
                    additionalRoadName = addRoadNameEdit.getText().toString();
                    if (additionalRoadName.length() > 0) {
                        roadname = String.format("%s/%s", roadname, additionalRoadName);
                        poi.road = roadname;
                    } else {
                        poi.road = roadname;
                    }
                    String townName = cityNameText.getText().toString();
                    poi.town = townName;
                    objDirection = directionAdapter.getValue(directionSpinner.getSelectedItemPosition());
                    poi.frontOrBack = objDirection;
                    objSpeed = speedAdapter.getValue(speedSpinner.getSelectedItemPosition()).toString();
                    poi.speed = objSpeed;
                    objType = typeAdapter.getValue(typeSpinner.getSelectedItemPosition());
                    poi.type = objType;

                    poi.lastUpdateDate = System.currentTimeMillis();

                    if (serviceBound == true) {
                        // getSelectedItemPosition gives a negative position when nothing is
                        // selected, and the check below then skips any request.
                        int selectedItemPosition = stateSpinner.getSelectedItemPosition();

                        ABELog.d(TAG, "onUpdatePoi, selectedItemPosition : " + selectedItemPosition);

                        if (selectedItemPosition >= 0) {
                            int state = stateAdapter.getValue(selectedItemPosition);
                            ABELog.d(TAG, "updatePoi state = " + state);
                            // State 5 leaves poi.state unchanged and sends both the road position
                            // and the entity through updatePoi.
                            if (state == 5) {
                                requestState = 1;

                                downloadService.updatePoi(roadPosition, poi, updateListener);

                            } else {
                                // Any other choice becomes the entity's new state before the
                                // request is made.
                                poi.state = state;

                                if (state == 0 || state == 2) {

                                    requestState = 1;

                                    // Only the road position is sent; this branch leaves the
                                    // activity open.
                                    downloadService.updateAndStickPoi(roadPosition,
                                            updateAndStickListener);

                                } else if (state == 3 || state == 4) {

                                    // deletePoi takes no listener; the activity then returns
                                    // RESULT_OK with the edited entity under the extra key it was
                                    // launched with, and closes.
                                    downloadService.deletePoi(poi.geohash);

                                    // Return to calling activity
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("flag_intent_poi", poi);
                                    setResult(RESULT_OK,returnIntent);
                                    finish();
                                }
                            }
                        }
                    }
                }
                break;

            case R.id.modify_map_button:
                Intent intent = new Intent(this, CreateNewPoiMapActivity.class);

                // The map screen is opened in waypoint mode only for type 6; request code 2495 is
                // matched again in onActivityResult.
                boolean isWayPointMode = typeAdapter.getValue(typeSpinner.getSelectedItemPosition()) == 6;

                intent.putExtra("flag_intent_do_use_waypoint", isWayPointMode);
                intent.putExtra("flag_intent_poi", poi);
                startActivityForResult(intent, 2495);
        }
    }

    /**
     * Reception des parametres modifies depuis la carte
     * des POI
     *
     * @param requestCode : le code de la requete
     *
     * @param resultCode : si ok activity a renvoye la
     *                     demande
     *
     * @param receivedIntent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent receivedIntent) {

        ABELog.d(TAG, "onActivityResult");

        // Cancelled map edits are ignored; on success only road, town, bearing, sens and
        // coordinates are copied, so the type, speed, direction and state picked in the form are
        // kept.
        if (requestCode == 2495 && resultCode == RESULT_OK) {

            mapConsulted = true;
            PoiEntity receivedPoi = (PoiEntity) receivedIntent.getSerializableExtra("flag_intent_poi");
            poi.road = receivedPoi.road;
            poi.town = receivedPoi.town;
            poi.bearing = receivedPoi.bearing;
            poi.sens = receivedPoi.sens;
            poi.latitude = receivedPoi.latitude;
            poi.longitude = receivedPoi.longitude;

            ABELog.d(TAG, "onActivityResult, received poi : "+receivedPoi);

            // mapConsulted makes refresh center on the returned coordinates instead of the default
            // ones; a new POI stays new, so validate still creates it.
            refresh(poi);
        }

        // The superclass still sees every result, handled or not.
        super.onActivityResult(requestCode, resultCode, receivedIntent);
    }

    @Override
    public void onBackPressed() {
        // While the loading overlay is visible, back presses are ignored.
        if (loadingLayout.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
        }
    }

    // UTILS
    private void refresh(PoiEntity poi) {
        ABELog.e(TAG, "refresh, START");
        String  editable;
        Location  location;

        // The city field is only overwritten by a non-empty town, so an empty town keeps whatever
        // the field shows.
        editable = poi.town;
        ABELog.d(TAG, "refresh, refreshCityName, town : "+editable);
        if (editable != null && editable.length() > 0) {
            cityNameText.setText(editable);
        }

        // The state label reflects poi.state, not the state picked in the spinner.
        stateText.setText(PoiEntityUtils.getPoiEntityStateText(getApplicationContext(), poi.state));
        refreshRoadName(poi.road);
        refreshDirectionSpinner(poi);
        refreshTypeSpinner(poi);
        refreshSpeedSpinner(poi);
        ABELog.d(TAG, "refresh, refreshMap : "+isNewPoi+", mMapWasConsulted : "+mapConsulted);

        // A new POI not yet placed on the map is centred on fixed default coordinates with the
        // query disabled, and those coordinates are written into the entity, so creating without
        // opening the map sends them. Existing POIs, or any POI after a map visit, use the
        // entity's coordinates with the query enabled.
        if (isNewPoi && !mapConsulted) {
            location = new Location("bibi provider");
            location.setLatitude(46.227672d);
            location.setLongitude(2.213777d);
            mapQuery.location = location;
            mapQuery.enabled = false;
            poi.latitude = location.getLatitude();
            poi.longitude = location.getLongitude();
        } else {
            double latitude = poi.latitude;
            double longitude = poi.longitude;
            location = new Location("previous activity provider");
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            mapQuery.location = location;
            mapQuery.enabled = true;
        }
        // The map query shares the same entity reference that the form edits.
        mapQuery.item = poi;

        mapQuery.notifyChanged();

        ABELog.d(TAG, "refresh, END");
    }

    /**
     * Splits the stored road on "/": the first two parts fill the road field, the rest the
     * additional field, e.g. "A7/Lyon/exit/3" gives "A7/Lyon" and "exit/3"; a null or empty road
     * leaves both fields as they are.
     */
    private void refreshRoadName(String roadNameFromAttributes) {
        ABELog.d(TAG, "refresh, refreshRoadNameField, road : "+roadNameFromAttributes);
        if (roadNameFromAttributes != null && roadNameFromAttributes.length() > 0) {
            String[] rawRoadName = roadNameFromAttributes.split("/");

            StringBuilder roadNameBuilder = new StringBuilder();
            StringBuilder additionalRoadNameBuilder = new StringBuilder();

            // the first two parts form the road name, the rest is the additional road name
            for(int i = 0; i < 2 && i < rawRoadName.length; i++) {
                if (i == 1) {
                    roadNameBuilder.append("/");
                }
                roadNameBuilder.append(rawRoadName[i]);
            }

            String roadName = roadNameBuilder.toString();

            ABELog.d(TAG, "refresh, updateUIRoadName roadName = " + roadName);
            if (roadName != null) {
                roadNameText.setText(roadName);
            }

            // Parts after the second are joined with "/" again, with no trailing slash after the
            // last one.
            for (int i = 2; i < rawRoadName.length; i++) {
                additionalRoadNameBuilder.append(rawRoadName[i]);
                if (i != rawRoadName.length - 1) {
                    additionalRoadNameBuilder.append("/");
                }
            }

            String additionalRoadName = additionalRoadNameBuilder.toString();
            addRoadNameEdit.setText(additionalRoadName);
        }
    }

    /**
     * Linear search by value; an unmatched value leaves the current selection, and an exception
     * selects the first entry.
     */
    private void refreshDirectionSpinner(PoiEntity poi) {
        int index = 0;
        try {
            int spinnerValue = poi.frontOrBack;
            ABELog.d(TAG, "refresh, refreshFlashDirectionSpinner, frontOrBack : "+spinnerValue);
            for (NameValuePair<Integer> pair : directionChoices) {
                if (pair.value == spinnerValue) {
                    directionSpinner.setSelection(index);
                    break;
                }
                index++;
            }
        } catch (Exception e) {
            directionSpinner.setSelection(0);
        }
    }

    /**
     * Searches the type list built for create or edit mode, so the index for one type differs
     * between modes.
     */
    private void refreshTypeSpinner(PoiEntity poi) {
        int index = 0;
        try {
            int spinnerValue = poi.type;
            ABELog.d(TAG, "refresh, refreshTypeSpinner, type : "+spinnerValue);
            for (NameValuePair<Integer> pair : typeChoices) {
                if (pair.value == spinnerValue) {
                    typeSpinner.setSelection(index);
                    break;
                }
                index++;
            }
        } catch (Exception e) {
            directionSpinner.setSelection(0);
        }
    }

    /**
     * E.g. "50" selects index 4, "45" is not listed and leaves the selection, "abc" fails to parse
     * and selects index 0, and a null or empty speed changes nothing.
     */
    private void refreshSpeedSpinner(PoiEntity poi) {
        int index = 0;
        int spinnerValue;

        String speedFromAttributes = poi.speed;
        ABELog.d(TAG, "refresh, refreshSpeed, speed : "+speedFromAttributes);
        if (speedFromAttributes != null && speedFromAttributes.length() > 0) {
            try {
                spinnerValue = Integer.valueOf(speedFromAttributes);
                for (NameValuePair<Integer> pair : speedChoices) {
                    if (pair.value == spinnerValue) {
                        speedSpinner.setSelection(index);
                        break;
                    }
                    index++;
                }
            } catch (Exception e) {
                speedSpinner.setSelection(0);
            }
        }
    }

    /**
     * Returns true only in the branch for users who are neither admin nor ambassador, when the POI
     * is existing, not temporary and in state 0.
     */
    private boolean updateStateChoices(int type, UserProfile userProfile, PoiEntity poiEntity) {
        ABELog.d(TAG, "updateStateChoiceWithType START");

        stateChoices.clear();

        // Uses the type argument, not poiEntity.type, so during a type change the temporary check
        // already applies to the newly picked type.
        boolean isATemporaryPoi = PoiEntityUtils.isTemporaryPoi(type);
        int i = poiEntity.state;

        // A null profile counts as neither admin nor ambassador, so it takes the restricted
        // branch.
        boolean isUserAdmin = userProfile == null ? false : userProfile.isAdmin;
        boolean isUserTeamLeader = userProfile == null ? false : userProfile.isAmbassador;

        boolean isGranted = isUserAdmin || isUserTeamLeader;

        ABELog.d(TAG, "updateStateChoiceWithType isUserAdmin : " + isUserAdmin + ", isUserAmbassador : "+isUserTeamLeader+", state : "+i+", isATemporaryPoi : "+isATemporaryPoi);

        boolean userCanManagePoi = false;

        // For example, an admin editing an existing non-temporary POI in state 1 gets choices 0,
        // 5, 4 in that order.
        if (isGranted) {

            if (!isATemporaryPoi && (i == 1 || i == 2)) {
                stateChoices.add(new NameValuePair<Integer>(this, PoiEntityUtils.getPoiEntityStateActionText(this, 0), 0));
            }
            if (i == 0 || i == 1) {
                stateChoices.add(new NameValuePair<Integer>(this, PoiEntityUtils.getPoiEntityStateActionText(this, 5), 5));
            }

            if (isUserTeamLeader && !isATemporaryPoi && !isNewPoi && i == 0) {
                stateChoices.add(new NameValuePair<Integer>(this, PoiEntityUtils.getPoiEntityStateActionText(this, 3), 3));
            }

            if (isUserAdmin && !isNewPoi && (i == 0 || i == 1 || i == 2 || i == 3)) {
                stateChoices.add(new NameValuePair<Integer>(this, PoiEntityUtils.getPoiEntityStateActionText(this, 4), 4));
            }
        } else {

            // For example, a restricted user editing an existing non-temporary POI in state 1 gets
            // choices 2 and 5 and the method returns false.
            if (!isATemporaryPoi && i == 1) {
                stateChoices.add(new NameValuePair<Integer>(this, PoiEntityUtils.getPoiEntityStateActionText(this, 2), 2));
            }

            if (!isNewPoi && i == 1) {
                stateChoices.add(new NameValuePair<Integer>(this, PoiEntityUtils.getPoiEntityStateActionText(this, 5), 5));
            }

            if (!isATemporaryPoi && !isNewPoi && i == 0) {
                stateChoices.add(new NameValuePair<Integer>(this, PoiEntityUtils.getPoiEntityStateActionText(this, 3), 3));
                // The only place that makes the method return true.
                userCanManagePoi = true;
            }
        }
        ABELog.d(TAG, "updateStateChoiceWithType mPoiState size : " + stateChoices.size());

        // A new adapter on the application context is installed on every call, replacing the
        // previous stateAdapter and its selection.
        stateAdapter = new GenericSpinnerAdapter<Integer>(getApplicationContext(), stateChoices);
        stateSpinner.setAdapter(stateAdapter);

        ABELog.d(TAG, "updateStateChoiceWithType END");
        return userCanManagePoi;
    }
}
