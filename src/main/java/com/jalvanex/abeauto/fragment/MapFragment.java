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

/**
 * Map fragment with clustered hotspots. The attached handler must implement HotspotMapListener.
 */
public class MapFragment extends BaseMapFragment implements com.google.android.gms.maps.j,
		com.google.maps.android.a.h {

	static final String TAG5 = MapFragment.class.getCanonicalName();

	protected HotspotMapListener listener;
	protected MapQuery adapter;
	protected com.google.android.gms.maps.c_2 mapView;

	com.google.maps.android.a.c_2<HotspotClusterItem> clusterManager;
	private SpeedClusterRenderer clusterRenderer;
	private DataSetChangeObserver adapterObserver = new DataSetChangeObserver(
			this);

	/**
	 * A single thread runs hotspot tasks one at a time, and refreshUI cancels the previous one
	 * before submitting.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	Handler handler = new Handler();

	private boolean loading = false;
	/**
	 * Static, so the count is shared by every MapFragment instance. It is passed to each submitted
	 * task.
	 */
	private static int instanceCount = 0;

	private Future<?> refreshFuture = null;

	public MapFragment() {
	}

	// moves the camera to the adapter's location when it changed, otherwise refreshes the hotspots
	final void onAdapterChanged() {
		ABELog.d(TAG5, "refreshUI");
		if (adapter.locationUpdated) {
			Location location = adapter.location;
			ABELog.d(TAG5, "updateUILocation location : " + location);
			if (location != null) {
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();
				com.google.android.gms.maps.a_2 update = com.google.android.gms.maps.b_2.a(
						new LatLng(latitude, longitude), mapView.b() - 7.0F);
				com.google.android.gms.maps.c_2 map = mapView;
				CameraMoveCallback callback = new CameraMoveCallback(this);
				try {
					map.a.a(update.a, new com.google.android.gms.maps.o(callback));
				} catch (RemoteException e) {
					throw new com.google.android.gms.maps.model.f(e);
				}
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

		ABELog.d(TAG5, "onDetach");

		// The running task is interrupted before mapView and the cluster fields are cleared.
		if (refreshFuture != null) {
			refreshFuture.cancel(true);
		}
		if (clusterManager != null) {
			clusterManager.a();
			clusterRenderer.b();
		}
		clusterManager = null;
		clusterRenderer = null;

		if (mapView != null) {
			mapView.c();
			mapView = null;

		}

		// Unregistered so adapter changes stop reaching a detached fragment.
		if (adapter != null)
			adapter.unregisterObserver(adapterObserver);

		super.onDetach();

	}

	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mapView == null) {
			ABELog.d(TAG5, "setUpMapIfNeeded");
			mapView = createMap();

				clusterManager = new com.google.maps.android.a.c_2<HotspotClusterItem>(
						getActivity(), mapView);
				clusterRenderer = new SpeedClusterRenderer(this, getActivity(),
						mapView, clusterManager);
				com.google.maps.android.a.c_2<HotspotClusterItem> manager = clusterManager;
				SpeedClusterRenderer renderer = clusterRenderer;
				// detach the previous renderer
				manager.f.a((com.google.maps.android.a.e) null);
				manager.f.a((com.google.maps.android.a.g) null);
				
				manager.c.a();
				manager.b.a();

				// attach the new renderer
				manager.f.b();
				manager.f = renderer;
				manager.f.a();
				manager.f.a(manager.j);
				manager.f.a(manager.h);
				manager.f.a(manager.g);
				manager.f.a(manager.i);
				
				manager.b();

			{

				com.google.maps.android.a.c_2<HotspotClusterItem> clickManager = clusterManager;
				clickManager.i = this;
				clickManager.f.a(this);
			}

			mapView.e().a(true);
			mapView.e().a();

			mapView.a(this);

			mapView.a((com.google.android.gms.maps.k) clusterManager);
		}
	}

	public final void setAdapter(MapQuery adapter) {

		ABELog.d(TAG5, "setAdapter");
		this.adapter = adapter;

		// A failed registration, such as a repeat one, is logged and ignored, so calling
		// setAdapter again does not throw.
		try {
			this.adapter.registerObserver(adapterObserver);
		} catch (Exception e) {
			ABELog.d(TAG5, "mObserver already register");
		}

		this.adapter.notifyChanged();

	}



	final void refreshUI() {
		// Nothing is submitted until the hotspot collection exists, or while loading is true.
		if (HotspotFixed.getInstance().getHotspotCollection() == null) {
			// nothing to display yet
		} else if (!loading) {
			if (refreshFuture != null) {
				refreshFuture.cancel(true);
			}

			// clusterManager is null before setup and after onDetach, and then no task is
			// submitted.
			if (clusterManager != null) {
				try {
					++instanceCount;
					refreshFuture = executor
							.submit(new HotspotsOnScreenRunnable(this, mapView
									.f().a().f, instanceCount));
					ABELog.d(TAG5, "refreshUI submit task");
				} catch (Exception e) {
					ABELog.e(TAG5, "refreshUI bg task exception", e);
				}
			}
		}
	}

	@Override
	public final void a(CameraPosition position) {
		// Null checks are needed because onDetach clears clusterManager.
		if (clusterManager != null) {
			clusterManager.a(position);
		}
		if (listener != null) {
			listener.onCameraChange(position.b);
		}
	}

	@Override
	public final void a(com.google.maps.android.a.b_2 item) {
		HotspotClusterItem clusterItem;
		clusterItem = (HotspotClusterItem) item;
		if (listener != null) {
			listener.onHotspotClick(clusterItem.hotspot);
		}
	}

}
