package com.jalvanex.abeauto.fragment;

import android.location.Location;
import android.os.Bundle;

import com.jalvanex.abeauto.adapter.MapQuery;
import com.jalvanex.abeauto.manager.MarkerBitmaps;
import com.jalvanex.abelib.fragmentHandler.ABaseFragmentHandler;
import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.POIDrawerHelper;
import com.jalvanex.abelib.util.POIDrawerHelperMain.POIDrawerHelper_listener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/**
 * Map fragment that redraws danger markers whenever its MapQuery adapter reports a change.
 */
public abstract class DangerMapFragment extends BaseMapFragment implements
		POIDrawerHelper_listener {
	
	// ------------------- CONSTANT ---------------------------------------------------
	static final String TAG = DangerMapFragment.class.getCanonicalName();

	
	// ---------------------- ATTRIBUTES ---------------------------------------------
	/**
	 * Map showed.
	 */
	protected GoogleMap map;
	
	/**
	 * Danger markers controller handler
	 */
	protected POIDrawerHelper poiDrawerHelper;	
	
	/**
	 * Adapter used to access map.
	 */
	protected MapQuery adapter;
		
	/**
	 * Adapter data change observer.
	 */
	private MapDataObserver adapterObserver = new MapDataObserver(this);
		
	//---------CALL BACK HANDLER---------------------------------------------------	
	@Override
	public void onAttach(ABaseFragmentHandler aFragmentHandler) {
	
	}
	
	@Override
	public void onDetach() {
		ABELog.d(TAG, "onDetach");
		
		
		//Clear the poi
		if(this.map != null) {
			this.map.clear();
			ABELog.d(TAG, "onDetach, map cleared");
		}
		
		//unregister
		if (adapter != null) {
			adapter.unregisterObserver(adapterObserver);
		}
		
		if(poiDrawerHelper != null) {
			poiDrawerHelper.onDestroy();
		}
				
		// Runs last, so map and marker cleanup finish before the handler gets onDetach.
		super.onDetach();
	}
	
	//---------------------MAP-----------------------------------------------------------

	public final void setAdapter(MapQuery adapter) {
		ABELog.d(TAG, "setAdapter");
		// adapter must not be null; a null argument is stored before unregisterAll throws.
		this.adapter = adapter;
		// Removes every observer of this adapter, including ones registered by other objects.
		adapter.unregisterAll();
		adapter.registerObserver(adapterObserver);
		
		// Notifies the newly registered observer so the markers refresh for the new adapter.
		adapter.notifyChanged();
	}
	
	
	//---------CALL BACK HANDLER---------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ABELog.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		ABELog.d(TAG, "onActivityCreated");
		// initMap runs before super, so the map exists when the parent handler, root listener and
		// own handler are notified.
		initMap();
		
		super.onActivityCreated(savedInstanceState);
	
	}
	
	protected abstract void initMap();
	
	// ------------------- MAP UPDATES ----------------------------------------

	/**
	 * Update the danger markers displayed by using the centered on the given location 
	 * 
	 * @param location The location where center the map to update markers
	 */
	protected final void updateDangerMarkers(Location location) {

		ABELog.d(TAG, "updateDangerMarkers location : " + location + ", mAdapter : " + adapter);
		// Created on the first call that has an adapter; radius and limit are read only then, so a
		// later adapter does not change them.
		if (poiDrawerHelper == null && adapter != null) {
			// lazy creation
			poiDrawerHelper = new POIDrawerHelper(getActivity(), map,
					MarkerBitmaps.getMarkerBitmaps(getResources()), adapter.radius,
					adapter.limit, this);
		}
		// Until an adapter has been set, this call does nothing.
		if (poiDrawerHelper != null) {
			poiDrawerHelper.refreshData(location, true, true);
		}
	}
	
	/**
	 * Update the UI displayed about a given location
	 * 
	 * @param location The location that should be displayed
	 * @param isCenterLocation whether the zoom is derived from the map instead of the default one
	 */
	protected final void updateUILocation(Location location, boolean isCenterLocation) {
		ABELog.d(TAG, "updateUILocation location : " + location + ", zoom : " + isCenterLocation);

		// move the camera to the location
		if (location != null) {
			// A null location skips the update.
			double lat = location.getLatitude();
			double lng = location.getLongitude();
			LatLng latLng = new LatLng(lat, lng);
			CameraUpdate u;
			if (isCenterLocation) {
				// The zoom passed is 7 below the maximum zoom, e.g. 15.0 gives 8.0; the other branch uses a
				// fixed 4.0.
				u = CameraUpdateFactory.newLatLngZoom(latLng, map.getMaxZoomLevel() - 7.0F);
			} else {
				u = CameraUpdateFactory.newLatLngZoom(latLng, 4.0F);
			}
			
			map.moveCamera(u);
		}
	}

	protected abstract void refreshData();

}
