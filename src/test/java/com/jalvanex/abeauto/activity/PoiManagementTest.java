/*
 * Drives POI editing end to end against the server: a user signs in and places a POI through the
 * map picker, and an admin then changes and deletes POIs through the same form. choose and edit
 * work the form's spinners and wait on conditions read from the server's stored records; proposed
 * fetches the proposed POIs through DownloadService. The other tests check the picker on its own
 * and the user's list when the server is down.
 */
package com.jalvanex.abeauto.activity;

import static com.jalvanex.Host.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.jalvanex.Host;
import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.adapter.GenericSpinnerAdapter;
import com.jalvanex.abeauto.fragment.MarkerMapFragment;
import com.jalvanex.abelib.request.RequestTask;
import com.jalvanex.abelib.service.DownloadService;
import com.jalvanex.abelib.util.CreditManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import poi.data.model.PoiEntity;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PoiManagementTest {

    /**
     * Selects by the adapter's value rather than by position; when several rows match the last one
     * wins, and no match leaves the selection unchanged.
     */
    private static void choose(Activity form, int spinnerId, int value) {
        Spinner spinner = (Spinner) form.findViewById(spinnerId);
        GenericSpinnerAdapter<?> adapter = (GenericSpinnerAdapter<?>) spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((Integer) adapter.getValue(i)) == value) {
                spinner.setSelection(i);
            }
        }
    }

    /** Opens the form on a POI, sets its state (and speed), validates and waits for the server. */
    private static void edit(PoiEntity poi, int state, int speed, java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Waits for serviceBound before touching the spinners and validating, so the form has its
        // service when it submits; done is then polled against the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateNewPoiActivity.class).putExtra("flag_intent_poi", poi);
        CreateNewPoiActivity form = Robolectric.buildActivity(CreateNewPoiActivity.class, intent).setup().get();
        pumpUntil(() -> form.serviceBound);
        choose(form, R.id.spinner_poi_state, state);
        choose(form, R.id.spinner_poi_speed, speed);
        form.findViewById(R.id.validate_new_poi).performClick();
        pumpUntil(done);
    }

    private static List<PoiEntity> proposed() throws Exception {
        final List<PoiEntity> result = new ArrayList<PoiEntity>();
        // The listener only collects successes; a failure or an empty answer leaves result empty,
        // so the wait below times out after thirty seconds.
        Host.service(DownloadService.class).startDownloadProposedPoi(new RequestTask.RequestTaskListener<List<PoiEntity>>() {
            public void onRequestSuccess(List<PoiEntity> pois) { result.addAll(pois); }
            public void onRequestFailed(Exception ex) { }
            public void onRequestStart() { }
        });
        pumpUntil(() -> !result.isEmpty());
        return result;
    }

    @Test
    public void aPoiMadeInTheFormIsListedOpenedStuckAndEditedAndAnotherIsDeleted() throws Exception {
        StandInServer server = Host.server();
        Host.boot();
        Host.signIn("poster@abeauto.example", CreditManager.USER_OBTAINED_FROM_EMAIL);

        // Built with no POI extra, so the form starts on a new POI.
        CreateNewPoiActivity form = Robolectric.buildActivity(CreateNewPoiActivity.class).setup().get();
        pumpUntil(() -> form.serviceBound);
        form.findViewById(R.id.modify_map_button).performClick();
        // The picker is opened for a result; its intent is reused to build it and to match the
        // result below.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        CreateNewPoiMapActivity picker = Robolectric.buildActivity(CreateNewPoiMapActivity.class, pick).setup().get();
        // a new POI flashes from the front: its overlay is the front marker
        assertEquals(R.drawable.marker_detail_front, shadowOf(((BitmapDrawable) ((ImageView) picker.findViewById(R.id.new_poi_overlay)).getDrawable()).getBitmap()).getCreatedFromResId());
        MarkerMapFragment map = (MarkerMapFragment) picker.getSupportFragmentManager().findFragmentById(R.id.map_container);
        pumpUntil(() -> map.getMap() != null);
        // Moving the camera makes the picker fill in the road there, and the wait ends once it
        // reads N7.
        map.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.6935, 2.3792), 15));
        pumpUntil(() -> "N7".equals(((TextView) picker.findViewById(R.id.road_name_textview)).getText().toString()));
        picker.findViewById(R.id.validate_new_poi).performClick();
        // Hands the picker's result intent to the form as the system would, since the two
        // activities are built separately.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        choose(form, R.id.spinner_poi_speed, 70);
        form.findViewById(R.id.validate_new_poi).performClick();
        // The server counts the user's creations; reaching 1 means the submit landed.
        pumpUntil(() -> server.user("poster@abeauto.example").get("nbCreate").getAsInt() == 1);

        HomeActivity home = Host.home(2);
        // Screen 2 lists the user's POIs; the wait needs at least two rows because row 1 is
        // clicked.
        pumpUntil(() -> home.findViewById(android.R.id.list) != null && ((ListView) home.findViewById(android.R.id.list)).getAdapter() != null
                && ((ListView) home.findViewById(android.R.id.list)).getAdapter().getCount() >= 2);
        ListView added = (ListView) home.findViewById(android.R.id.list);
        shadowOf(added).performItemClick(1);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(PoiDescriptionActivity.class.getName(), detail.getComponent().getClassName());
        PoiEntity mine = (PoiEntity) detail.getSerializableExtra("flag_intent_poi");
        assertEquals("N7", mine.road);
        // The server stores speed as text, so 70 comes back as the string 70.
        assertEquals("70", server.poi(mine.geohash).get("speed").getAsString());

        Host.signIn("admin@abeauto.example", CreditManager.USER_OBTAINED_FROM_EMAIL);
        PoiEntity seedProposal = null;
        // Keeps the last proposal whose geohash differs from mine: for proposals mine, A, B it
        // ends on B.
        for (PoiEntity poi : proposed()) {
            seedProposal = poi.geohash.equals(mine.geohash) ? seedProposal : poi;
        }
        // The lambdas below read this one object, so they see the edits only as the server updates
        // it in place.
        final JsonObject stored = server.poi(mine.geohash);
        edit(mine, 0, 70, () -> stored.get("state").getAsInt() == 0);
        // Matches the local copy to the state just saved, so the next form opens on it.
        mine.state = 0;
        edit(mine, 5, 90, () -> "90".equals(stored.get("speed").getAsString()));
        final String deleted = seedProposal.geohash;
        // Choosing state 4 on the proposal removes it from the server, so its lookup turns null.
        edit(seedProposal, 4, 70, () -> server.poi(deleted) == null);
        assertNull(server.poi(deleted));
    }

    @Test
    public void validatingThePickerBeforeTheMapMovesKeepsThePoisPosition() throws Exception {
        Host.server();
        Host.boot();
        PoiEntity poi = new PoiEntity();
        poi.latitude = 48.6935;
        poi.longitude = 2.3792;
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), CreateNewPoiMapActivity.class).putExtra("flag_intent_poi", poi);
        // its map fragment has not started, as a map still loading has reported no camera move
        CreateNewPoiMapActivity picker = Robolectric.buildActivity(CreateNewPoiMapActivity.class, pick).create().get();
        // Validating without any camera move must return the POI's own coordinates, compared with
        // no tolerance.
        picker.findViewById(R.id.validate_new_poi).performClick();
        PoiEntity picked = (PoiEntity) shadowOf(picker).getResultIntent().getSerializableExtra("flag_intent_poi");
        assertEquals(48.6935, picked.latitude, 0);
        assertEquals(2.3792, picked.longitude, 0);
    }

    @Test
    public void thePickersRadarsShowAgainWhenItsMapIsRedrawn() throws Exception {
        Host.server();
        Host.boot();
        // Fixed hotspots are downloaded first so the picker's map has markers to show.
        Host.service(DownloadService.class).startDownloadFixedHotspot(false);
        pumpUntil(() -> Host.service(DownloadService.class).areFixedHotspotDataDownloaded());
        PoiEntity poi = new PoiEntity();
        poi.latitude = 48.6935;
        poi.longitude = 2.3792;
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), CreateNewPoiMapActivity.class).putExtra("flag_intent_poi", poi);
        CreateNewPoiMapActivity picker = Robolectric.buildActivity(CreateNewPoiMapActivity.class, pick).setup().get();
        MarkerMapFragment map = (MarkerMapFragment) picker.getSupportFragmentManager().findFragmentById(R.id.map_container);
        pumpUntil(() -> map.getMap() != null && !map.getMap().getMarkers().isEmpty());
        // as when an address is picked
        picker.routeModel.notifyChanged();
        // The markers must be back after the redraw the model change triggers.
        pumpUntil(() -> !map.getMap().getMarkers().isEmpty());
    }

    @Test
    public void myAlertsSayTheirDataWasNotFoundWhenTheServerCannotBeReached() throws Exception {
        StandInServer server = Host.server();
        Host.boot();
        Host.signIn("offline@abeauto.example", CreditManager.USER_OBTAINED_FROM_EMAIL);
        // Stopped after sign-in, so the hub's later request for the user's data cannot reach it.
        server.stop();
        HomeActivity home = Host.home(2);
        String notFound = home.getString(R.string.user_data_not_found);
        pumpUntil(() -> home.findViewById(R.id.internalEmptyText) != null
                && notFound.equals(((TextView) home.findViewById(R.id.internalEmptyText)).getText().toString()));
    }
}
