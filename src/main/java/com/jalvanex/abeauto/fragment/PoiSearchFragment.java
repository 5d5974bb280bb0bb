/*
 * Shows a map with an address search field. Typed text triggers geocoding through the host's route
 * service, results fill the suggestion list, and picking a suggestion or tapping the location
 * button moves the host to that location. geocodingResults is the list the AddressSearchAdapter
 * reads, so GeocodingResultRunnable changes it in place and then notifies the adapter. The host
 * must be an AllPoiFragmentHandler. listener is a PoiFragmentObserver, and uiHandler is a
 * RoadNameHandler that sets the road name text from keyState.
 */
package com.jalvanex.abeauto.fragment;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.adapter.AddressSearchAdapter;
import com.jalvanex.abeauto.adapter.KeyState;
import com.jalvanex.abeauto.handler.AllPoiFragmentHandler;
import com.jalvanex.abelib.business.address.Address;
import com.jalvanex.abelib.fragment.ABaseFragment;
import com.jalvanex.abelib.fragmentHandler.ABaseFragmentHandler;
import com.jalvanex.abelib.util.ABELog;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchFragment extends ABaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
    public static final String TAG = PoiSearchFragment.class.getCanonicalName();

    private View rootView;
    private ImageView myLocationButton;
    TextView roadNameTextView;
    AutoCompleteTextView searchEditText;
    /**
     * Exists only after onCreateView creates it; the same object is handed to the adapter, so it
     * must be changed in place, not reassigned.
     */
    List<Address.GeoCoding> geocodingResults;
    AddressSearchAdapter searchAdapter;
    public KeyState keyState;
    public PoiFragmentObserver listener = new PoiFragmentObserver(this);

    /**
     * Text last submitted with Enter; SearchTextWatcher skips geocoding while the field still
     * equals it, ignoring case.
     */
    String lastQuery;

    @SuppressLint("HandlerLeak")
    Handler uiHandler = new RoadNameHandler(this);

    /**
     * Does nothing on attach; the host is fetched through getFragmentHandler whenever it is
     * needed.
     */
    @Override
    public void onAttach(ABaseFragmentHandler activity)
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_all_poi_layout, container, false);
        myLocationButton = (ImageView) rootView.findViewById(R.id.my_location);
        myLocationButton.setOnClickListener(this);
        roadNameTextView = (TextView) rootView.findViewById(R.id.road_name_textview);
        searchEditText = (AutoCompleteTextView) rootView.findViewById(R.id.search_auto_complete_textview);
        searchEditText.setOnKeyListener(new SearchKeyListener(this));
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));
        searchEditText.setOnItemClickListener(this);
        geocodingResults = new ArrayList<>();

        searchAdapter = new AddressSearchAdapter(getActivity(), geocodingResults);
        searchEditText.setAdapter(searchAdapter);

        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        MapFragment mapFragment = new MapFragment();
        transaction.replace(R.id.map_container, mapFragment);
        // A new MapFragment is added each time the view is created; commitAllowingStateLoss lets
        // this happen even after state was saved, but then the change is not kept in that saved
        // state.
        transaction.commitAllowingStateLoss();

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        ABELog.d(TAG, "onItemClick");
        // position indexes the adapter's current suggestions, and the chosen result's location is
        // sent to the host.
        Address.GeoCoding geoCoding = searchAdapter.getItem(position);
        AllPoiFragmentHandler activity = (AllPoiFragmentHandler) getFragmentHandler();
        activity.updateLocation(geoCoding.mLocation);
    }

    @Override
    public void onClick(View v)
    {
        AllPoiFragmentHandler activity = (AllPoiFragmentHandler) getFragmentHandler();
        // The button does nothing until the host's location service is bound; after that, the
        // service's last location is forwarded.
        if (activity.locationBound)
        {
            Location location = activity.locationService.getLastLocation();
            ABELog.e(AllPoiFragmentHandler.TAG, "onUserLocationRequest location : " + location);
            activity.updateLocation(location);
        }
    }
}
