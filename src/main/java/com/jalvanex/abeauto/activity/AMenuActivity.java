package com.jalvanex.abeauto.activity;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.standout.AbeStandOutWindow;
import com.jalvanex.abelib.service.DownloadService;
import com.jalvanex.abelib.util.ABELog;

import wei.mark.standout.StandOutWindow;

/**
 * Superclass contains methods and fields to implement a menu
 * 
 * 
 */
public abstract class AMenuActivity extends AbstractActivity implements
		DownloadService.OnDownloadListener {
	/**
	 * Separate log tag so entries from this class are told apart from AbstractActivity's TAG.
	 */
	static final String TAG = AMenuActivity.class.getCanonicalName();

	/**
	 * Is the service bound to current Activity
	 */
	protected boolean bound = false;

	/**
	 * Service that downloads content
	 */
	protected DownloadService downloadService;

	/**
	 * Are datas reloading ?
	 */
	boolean reloading = false;

	/**
	 * The last menu handed to onPrepareOptionsMenu. It is null until the first prepare call, so
	 * refreshMenu must check it.
	 */
	private Menu menu;

	/**
	 * Incremented on every display call. Decremented only when hideLoadingIndicator finds that
	 * neither fixed nor movable data is still loading.
	 */
	private int displayIndicatorCount = 0;

	/**
	 * Manage service connected to this activity
	 */
	private ServiceConnection serviceConnection = new DownloadServiceConnection(this);

	/**
	 * Update menu display
	 */
	protected final void refreshMenu() {
		ABELog.d(TAG, "refreshMenu");
		// Invalidating alone waits for the system to re-prepare. Calling onPrepareOptionsMenu
		// directly on the cached menu rebuilds it right away.
		ActivityCompat.invalidateOptionsMenu(this);
		if (this.menu != null) {
			this.onPrepareOptionsMenu(this.menu);
		}
	}

	/**
	 * BIND_AUTO_CREATE creates DownloadService if it is not running. The matching unbind is in
	 * onStop.
	 */
	@Override
	protected void onStart() {
		// Bind DownloadService
		this.bindService(new Intent(this.getApplicationContext(),
				DownloadService.class), this.serviceConnection,
				Context.BIND_AUTO_CREATE);
		super.onStart();
	}

	@Override
	public void onStop() {
		// The listener is removed before the reference is dropped and the service unbound, and
		// bound is cleared last. Any exception is logged and swallowed so onStop always completes.
		super.onStop();
		ABELog.d(TAG, "mConnectionDownloadService onStop mBoundDownloadService : " + this.bound);
		try {
			if (this.bound) {
				this.downloadService.removeOnDownloadListener(this);
				this.downloadService = null;
			}
			// onStart bound the connection, connected yet or not.
			this.unbindService(this.serviceConnection);
			this.bound = false;
		} catch (Exception e) {
			ABELog.d(TAG, "onStop exception");
		}
	}

	/**
	 * Called when menu is hidden or displayed
	 * 
	 * @param menu
	 *            Menu to prepare
	 * @return true if the menu should be display otherwise return false
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		ABELog.d(TAG, "onPrepareOptionsMenu");
		// The menu is cleared and rebuilt on every call. Repeated prepares, including those from
		// refreshMenu, therefore never duplicate items.
		this.menu = menu;
		// Empty menu
		menu.clear();

		// The miniature and stop items exist only while AbeService is running, as checked again on
		// each prepare.
		if (this.isServiceRunning()) {

			// Miniature Menu item
			MenuItem itemMiniature = menu.add(Menu.NONE, R.id.menu_miniature_,
					Menu.NONE, "Mode miniature");

			itemMiniature.setIcon(this.getResources().getDrawable(
					R.drawable.btn_mini_dark));
			MenuItemCompat.setShowAsAction(itemMiniature,
					MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

			// Stop service Menu item
			MenuItem itemStopService = menu.add(Menu.NONE,
					R.id.menu_stop_service_, Menu.NONE, "Stop ABEauto");

			itemStopService.setIcon(this.getResources().getDrawable(
					R.drawable.btn_stop_dark));
			MenuItemCompat.setShowAsAction(itemStopService,
					MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		}

		// template method
		this.addMenuItems(menu);

		// Inflate the menu; this adds items to the action bar if it is present.
		this.getMenuInflater().inflate(R.menu.activity_abe_auto, menu);
		// The geolocation item opens the system's location settings
		menu.findItem(R.id.menu_geolocation).setIntent(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Called to add more menu items in a menu
	 * 
	 * @param menu
	 *            Menu to update
	 */
	protected abstract void addMenuItems(Menu menu);

	/**
	 * Called to stop the service that runs this activity
	 */
	protected abstract void stopAbe();

	/**
	 * Called to start demonstration
	 */
	protected abstract void startDemo();

	/**
	 * Reload fixed hotspot data
	 */
	protected final void reload() {
		ABELog.d(TAG, "menu_reload");
		// The flag is cleared at once only when the service is already bound. Otherwise it stays
		// true after the bind request.
		this.reloading = true;
		if (this.bound) {
			this.downloadService.startDownloadFixedHotspot(true);
			this.reloading = false;
		} else {
			this.bindService(new Intent(this.getApplicationContext(),
					DownloadService.class), this.serviceConnection,
					Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Perform action when menu item is pressed
	 * 
	 * 
	 * @param item
	 *            The menu item that was pressed
	 * 
	 * @return boolean Return false to allow normal menu processing to proceed,
	 *         true to consume it here.
	 * 
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle item selection
		int id = item.getItemId();
		ABELog.d(TAG, "onOptionsItemSelected for id : " + id);
		switch (id) {

		case R.id.menu_about:
			this.startActivity(new Intent(this, AboutActivity.class));

			break;
		case R.id.menu_miniature_:
			// The floating window is opened first, then this activity is finished.
			StandOutWindow.show(this, AbeStandOutWindow.class, StandOutWindow.DEFAULT_ID);
			this.finish();
			break;
		case R.id.menu_stop_service_:
			this.stopAbe();
			break;
		case R.id.menu_geolocation:
			// Request codes 12, 1 and 813 used here come back through onActivityResult.
			this.startActivityForResult(item.getIntent(), 12);
			break;
		case R.id.menu_reload:
			this.reload();
			break;
		case R.id.menu_alert_preferences:
			// NewPreferencesActivity is used on HONEYCOMB (API 11) and later,
			// OldPreferencesActivity before. Both use request code 1.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				Intent intent = new Intent(this, NewPreferencesActivity.class);
				this.startActivityForResult(intent, 1);
			} else {
				Intent intent = new Intent(this, OldPreferencesActivity.class);
				this.startActivityForResult(intent, 1);
			}
			break;
		case R.id.menu_demo:
			this.startDemo();
			break;
		case R.id.menu_add_new_poi:
		case 34098567: // My alerts' create item, added by AlertFragmentHandler
			this.startActivityForResult(new Intent(this.getApplicationContext(),
					CreateNewPoiActivity.class), 813);
			break;
		default:
			// Other items go on to the fragments and to their own intents.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	protected final void displayLoadingIndicator() {
		ABELog.d(TAG,
				"displayLoadingIndicator mDisplayIndicatorCount : "
						+ this.displayIndicatorCount);
		this.displayIndicatorCount++;
		ProgressBar refreshIndicator = (ProgressBar) this.findViewById(R.id.progress_spinner);
		if (refreshIndicator != null) {
			refreshIndicator.setVisibility(View.VISIBLE);
		}
	}

	private void hideLoadingIndicator() {
		// Hides only when both downloads have finished. Otherwise the indicator is shown again and
		// the counter is incremented again.
		if (!this.downloadService.areFixedHotspotDataLoading()
				&& !this.downloadService.areMovableHotspotDataLoading()) {
			ABELog.d(TAG, "hideLoadingIndicator mDisplayIndicatorCount : "
					+ this.displayIndicatorCount);

			this.displayIndicatorCount--;
			ProgressBar refreshIndicator = (ProgressBar) this.findViewById(R.id.progress_spinner);
			if (refreshIndicator != null) {
				refreshIndicator.setVisibility(View.GONE);
			}
		} else {
			this.displayLoadingIndicator();
		}
	}

	/**
	 * Called to perform some actions when download of fixed hotspots is
	 * complete
	 */
	@Override
	public void onDownloadFixedcomplete() {
		// Completion, error and no-data callbacks all route to hideLoadingIndicator. The start
		// callbacks route to displayLoadingIndicator.
		ABELog.d(TAG, "onDownloadFixedcomplete");
		this.hideLoadingIndicator();
	}

	/**
	 * Called to perform some actions when download of movable hotspots is
	 * complete
	 */
	@Override
	public void onDownloadMovablecomplete() {
		ABELog.d(TAG, "onDownloadMovablecomplete");
		this.hideLoadingIndicator();
	}

	@Override
	public void onErrorWhiledownloading() {
		ABELog.d(TAG, "onErrorWhiledownloading");
		this.hideLoadingIndicator();
	}

	@Override
	public void onNoDataAvailable() {
		ABELog.d(TAG, "onNoDataAvailable");
		this.hideLoadingIndicator();
	}

	@Override
	public void onStartDownloadFixed() {
		ABELog.d(TAG, "onStartDownloadFixed");
		this.displayLoadingIndicator();
	}

	@Override
	public void onStartDownloadMovable() {
		ABELog.d(TAG, "onStartDownload");
		this.displayLoadingIndicator();
	}
}
