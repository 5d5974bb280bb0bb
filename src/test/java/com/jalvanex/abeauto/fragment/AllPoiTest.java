/*
 * Opens the hub on screen 7 at xxhdpi and drives the POI search: it waits for the child map
 * fragment with four markers, searches an address through the auto-complete box, checks the camera
 * position and road name it moves to, and opens a POI by its marker.
 */
package com.jalvanex.abeauto.fragment;

import static com.jalvanex.Host.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.jalvanex.Host;
import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.activity.HomeActivity;
import com.jalvanex.abeauto.activity.PoiDescriptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import poi.data.model.PoiEntity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class AllPoiTest {

    @Test
    public void theMapShowsTheRadarsASearchMovesItAndNamesTheRoadAndAMarkerOpensItsPoi() throws Exception {
        Host.server();
        Host.boot();
        HomeActivity home = Host.home(7);
        PoiSearchFragment search = (PoiSearchFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_content);
        final MapFragment[] mapFragment = new MapFragment[1];
        // The map fragment is a child of the search fragment and appears later, so both it and its
        // four markers are polled.
        pumpUntil(() -> (mapFragment[0] = (MapFragment) search.getChildFragmentManager().findFragmentById(R.id.map_container)) != null
                && mapFragment[0].mapView != null && mapFragment[0].mapView.getMarkers().size() == 4);
        GoogleMap map = mapFragment[0].mapView;

        AutoCompleteTextView box = (AutoCompleteTextView) search.getView().findViewById(R.id.search_auto_complete_textview);
        box.setText("rivoli");
        pumpUntil(() -> box.getAdapter().getCount() == 1);
        // filtering again, as the box does at each typed letter, keeps the suggestion
        final boolean[] filtered = new boolean[1];
        ((Filterable) box.getAdapter()).getFilter().filter("rivoli", count -> filtered[0] = true);
        pumpUntil(() -> filtered[0]);
        assertEquals(1, box.getAdapter().getCount());
        // The item click listener is called directly with position 0, the one suggestion.
        box.performCompletion();
        box.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // Exact comparison: the camera must land on the suggestion's latitude 48.8606.
        pumpUntil(() -> map.getCameraPosition().target.latitude == 48.8606);
        pumpUntil(() -> {
            // Each round advances the looper a second, letting delayed work fill in the road name.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return "Rue de Rivoli, Paris".equals(((TextView) search.getView().findViewById(R.id.road_name_textview)).getText().toString());
        });

        map.clickMarker(map.getMarkers().get(0));
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(PoiDescriptionActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the clicked marker's POI, matched by latitude within 1e-9.
        assertEquals(map.getMarkers().get(0).getPosition().latitude, ((PoiEntity) detail.getSerializableExtra("flag_intent_poi")).latitude, 1e-9);
    }
}
