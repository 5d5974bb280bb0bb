/*
 * Shows hotspots on a Google map with marker clustering and reports map interaction to a
 * HotspotMapListener that the host supplies in onAttach. A MapQuery adapter set through setAdapter
 * is observed, and onAdapterChanged either animates the camera to the adapter's location or calls
 * refreshUI. refreshUI hands the visible bounds to a HotspotsOnScreenRunnable on a single worker
 * thread, cancelling the previous task first. Camera moves go to the cluster manager and the
 * listener, and info-window clicks on a cluster item forward its POI.
 */
package com.jalvanex.abeauto.fragment;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import com.jalvanex.abeauto.adapter.MapQuery;
import com.jalvanex.abelib.business.HotspotFixed;
import com.jalvanex.abelib.fragmentHandler.ABaseFragmentHandler;
import com.jalvanex.abelib.util.ABELog;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class MapFragment extends BaseMapFragment implements com.google.android.gms.maps.GoogleMap.OnCameraChangeListener,
		com.google.maps.android.clustering.ClusterManager.OnClusterItemInfoWindowClickListener<HotspotClusterItem> {

	static final String TAG = MapFragment.class.getCanonicalName();

	protected HotspotMapListener listener;
	protected MapQuery adapter;
	protected com.google.android.gms.maps.GoogleMap mapView;

	com.google.maps.android.clustering.ClusterManager<HotspotClusterItem> clusterManager;
	private SpeedClusterRenderer clusterRenderer;
	private DataSetChangeObserver adapterObserver = new DataSetChangeObserver(
			this);

	/**
	 * Single thread, so refresh tasks run one after another in submission order.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	Handler handler = new Handler();

	private boolean loading = false;
	/**
	 * Static, so the counter is shared by every MapFragment; each submitted task gets a number
	 * higher than all earlier ones.
	 */
	private static int instanceCount = 0;

	private Future<?> refreshFuture = null;

	public MapFragment() {
	}

	// moves the camera to the adapter's location when it changed, otherwise refreshes the hotspots
	final void onAdapterChanged() {
		ABELog.d(TAG, "refreshUI");
		if (adapter.enabled) {
			Location location = adapter.location;
			ABELog.d(TAG, "updateUILocation location : " + location);
			// Enabled with no location does nothing; refreshUI runs only when the adapter is
			// disabled.
			if (location != null) {
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();
				com.google.android.gms.maps.CameraUpdate update = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
						new LatLng(latitude, longitude), mapView.getMaxZoomLevel() - 7.0F);
				mapView.animateCamera(update, new CameraCallback(this));
			}
		} else {
			refreshUI();
		}
	}

	@Override
	public void onAttach(ABaseFragmentHandler activity) {
		try {
			listener = (HotspotMapListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must extends IBaseActivity");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (mapView == null) {
			setUpMapIfNeeded();
		}

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDetach() {

		ABELog.d(TAG, "onDetach");

		// Teardown order: stop the pending refresh, empty the clusters, clear the map, then stop
		// observing the adapter.
		if (refreshFuture != null) {
			refreshFuture.cancel(true);
		}
		if (clusterManager != null) {
			clusterManager.clearItems();
			clusterRenderer.onRemove();
		}
		clusterManager = null;
		clusterRenderer = null;

		if (mapView != null) {
			mapView.clear();
			mapView = null;

		}

		if (adapter != null)
			adapter.unregisterObserver(adapterObserver);

		super.onDetach();

	}

	/**
	 * shutdownNow also interrupts a running refresh; any later submit is rejected, which refreshUI
	 * catches and logs.
	 */
	@Override
	public void onDestroy() {
		// The worker thread ends with the fragment.
		executor.shutdownNow();
		super.onDestroy();
	}

	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mapView == null) {
			ABELog.d(TAG, "setUpMapIfNeeded");
			mapView = getMap();

				// Clusters are drawn by SpeedClusterRenderer; the cluster manager also receives
				// the map's info-window clicks and passes cluster-item clicks back to this
				// fragment.
				clusterManager = new com.google.maps.android.clustering.ClusterManager<HotspotClusterItem>(
						getActivity(), mapView);
				clusterRenderer = new SpeedClusterRenderer(this, getActivity(),
						mapView, clusterManager);
				clusterManager.setRenderer(clusterRenderer);

			clusterManager.setOnClusterItemInfoWindowClickListener(this);

			mapView.getUiSettings().setZoomControlsEnabled(true);

			mapView.setOnCameraChangeListener(this);

			mapView.setOnInfoWindowClickListener(clusterManager);
		}
	}

	public final void setAdapter(MapQuery adapter) {

		ABELog.d(TAG, "setAdapter");
		this.adapter = adapter;

		// A failing registration is only logged; notifyChanged still runs so the fragment updates
		// right away.
		try {
			this.adapter.registerObserver(adapterObserver);
		} catch (Exception e) {
			ABELog.d(TAG, "mObserver already register");
		}

		this.adapter.notifyChanged();

	}



	final void refreshUI() {
		// No hotspot collection yet means nothing is drawn.
		if (HotspotFixed.getInstance().getHotspotCollection() == null) {
			// nothing to display yet
		} else if (!loading) {
			if (refreshFuture != null) {
				refreshFuture.cancel(true);
			}

			if (clusterManager != null) {
				try {
					// Incremented before each submission, so the task's number identifies this
					// refresh among later ones.
					++instanceCount;
					refreshFuture = executor
							.submit(new HotspotsOnScreenRunnable(this, mapView
									.getProjection().getVisibleRegion().latLngBounds, instanceCount));
					ABELog.d(TAG, "refreshUI submit task");
				} catch (Exception e) {
					ABELog.e(TAG, "refreshUI bg task exception", e);
				}
			}
		}
	}

	@Override
	public final void onCameraChange(CameraPosition position) {
		// The cluster manager reclusters for the new position first, then the listener gets the
		// camera target through onMapClick.
		if (clusterManager != null) {
			clusterManager.onCameraChange(position);
		}
		if (listener != null) {
			listener.onMapClick(position.target);
		}
	}

	@Override
	public final void onClusterItemInfoWindowClick(HotspotClusterItem clusterItem) {
		if (listener != null) {
			listener.onHotspotClick(clusterItem.poi);
		}
	}

}
