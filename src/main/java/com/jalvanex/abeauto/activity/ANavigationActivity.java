/*
 * Hosts a navigation drawer beside one content screen, chosen by a numeric menu id, and pairs each
 * screen's fragment with a handler object. The left menu fragment is tagged "left_panel_fragment",
 * and the content fragment sits in main_content under "home_tag". onCreate and onNewIntent call
 * handleIntent, which reads the intent and service state, and then showFragment. When a fragment
 * initialises, it calls back into onInitRootFragment, which attaches or creates its handler and
 * records currentMenuId. Handlers survive configuration changes in a two-element retained list:
 * index 0 holds the content handler and index 1 the left menu handler.
 */
package com.jalvanex.abeauto.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.fragment.AlertFragment;
import com.jalvanex.abeauto.fragment.CertificateFragment;
import com.jalvanex.abeauto.fragment.ChatFragment;
import com.jalvanex.abeauto.fragment.FeedListFragment;
import com.jalvanex.abeauto.fragment.LeftMenuFragment;
import com.jalvanex.abeauto.fragment.MainFragment;
import com.jalvanex.abeauto.fragment.PoiSearchFragment;
import com.jalvanex.abeauto.fragment.StartFragment;
import com.jalvanex.abeauto.fragment.UserPageFragment;
import com.jalvanex.abeauto.handler.AbeautoFragmentHandler;
import com.jalvanex.abeauto.handler.AlertFragmentHandler;
import com.jalvanex.abeauto.handler.AllPoiFragmentHandler;
import com.jalvanex.abeauto.handler.ChatFragmentHandler;
import com.jalvanex.abeauto.handler.FeedFragmentHandler;
import com.jalvanex.abeauto.handler.LeftMenuFragmentHandler;
import com.jalvanex.abeauto.handler.LeftMenuListener;
import com.jalvanex.abeauto.handler.MainFragmentHandler;
import com.jalvanex.abeauto.handler.RankingFragmentHandler;
import com.jalvanex.abeauto.handler.UserFragmentHandler;
import com.jalvanex.abeauto.standout.AbeStandOutWindow;
import com.jalvanex.abelib.fragment.ABaseFragment;
import com.jalvanex.abelib.fragment.IBaseFragment;
import com.jalvanex.abelib.fragmentHandler.ABaseFragmentHandler;
import com.jalvanex.abelib.util.ABELog;

import java.util.ArrayList;

public abstract class ANavigationActivity extends AMenuActivity implements
		LeftMenuListener, IBaseFragment.IBaseFragmentEvent {
	private static final String TAG = ANavigationActivity.class
			.getCanonicalName();

	/**
	 * Handler of the content fragment now shown; it receives forwarded activity results and
	 * supplies the title. handleIntent sets it to null when the screen changes, and
	 * onInitRootFragment sets it again.
	 */
	ABaseFragmentHandler fragmentHandler;
	LeftMenuFragmentHandler leftPanelHandler;
	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	/**
	 * Id of the content screen now shown, using the ids from handleIntent's switch: 0 start, 1
	 * main, 2 alert, 3 chat, 4 certificate, 5 user page, 6 feed and 7 POI search. The value -1
	 * means no screen has been recorded yet.
	 */
	private int currentMenuId = -1;
	AlertDialog rateDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ABELog.d(TAG, "onCreate START");
		System.gc(); // release gc
		super.onCreate(savedInstanceState);
		// Set view
		this.setContentView(R.layout.activity_abe_auto);
		Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);
		ABELog.d(TAG, "onCreate sendContent done");

		// Manage Menu fragment creation and view
		FragmentManager fMngr = this.getSupportFragmentManager();
		// After a recreation the fragment manager restores the left fragment under its tag, so a
		// new one is added only when none is found, which keeps the drawer from holding two.
		ABaseFragment leftFragment = (ABaseFragment) fMngr
				.findFragmentByTag("left_panel_fragment");
		if (leftFragment == null) {
			leftFragment = new LeftMenuFragment();
			FragmentTransaction fTrans = this.getSupportFragmentManager()
					.beginTransaction();
			fTrans.replace(R.id.left_menu_frame, leftFragment,
					"left_panel_fragment");
			fTrans.commit();
		}

		// Manage menu content fragment creation and view
		IBaseFragment newFragment = (IBaseFragment) this
				.getSupportFragmentManager().findFragmentByTag("home_tag");
		ABELog.e(TAG, "onCreate setFragment : " + newFragment);
		// With no restored content fragment, handleIntent picks one; otherwise currentMenuId is
		// rebuilt from the restored fragment's type so later intents compare against the right
		// screen.
		if (newFragment == null) {
			newFragment = this.handleIntent();
			// handleIntent may return null, and showFragment then leaves the content as it is.
			this.showFragment(newFragment);
		} else {
			if (newFragment instanceof MainFragment) {
				this.currentMenuId = 1;
			} else if (newFragment instanceof StartFragment) {
				this.currentMenuId = 0;
			} else if (newFragment instanceof AlertFragment) {
				this.currentMenuId = 2;
			} else if (newFragment instanceof UserPageFragment) {
				this.currentMenuId = 5;
			} else if (newFragment instanceof FeedListFragment) {
				this.currentMenuId = 6;
			} else if (newFragment instanceof PoiSearchFragment) {
				this.currentMenuId = 7;
			} else if (newFragment instanceof CertificateFragment) {
				this.currentMenuId = 4;
			}
		}

		// The toggle links the toolbar's home button to the drawer; as the drawer listener, it
		// updates the indicator while the drawer opens and closes.
		this.drawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
		// Create ActionBarDrawerToggle button and add it to the interface
		this.drawerToggle = new ActionBarDrawerToggle(this, this.drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);

		this.drawerLayout.setDrawerListener(this.drawerToggle);

		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.getSupportActionBar();

		// refresh only closes any open drawer.
		this.refresh();
		ABELog.d(TAG, "onCreate END");

	}

	@Override
	protected void onNewIntent(Intent intent) {
		ABELog.e(TAG, "test, onNewIntent");
		super.onNewIntent(intent);
		// Replacing the stored intent makes handleIntent read this intent's extras rather than
		// those of the intent that first started the activity.
		this.setIntent(intent);
		IBaseFragment newFragment = this.handleIntent();
		this.showFragment(newFragment);
		this.refresh();
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		ABELog.e(TAG, "onRetainCustomNonConfigurationInstance");
		ArrayList<Object> instance = new ArrayList<Object>();
		instance.add(0, this.fragmentHandler);
		instance.add(1, this.leftPanelHandler);
		return instance;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ABELog.d(TAG, "onActivityResult, requestCode : " + requestCode);
		// No handler exists between handleIntent clearing it and the new fragment's
		// initialisation, hence the null check.
		if (this.fragmentHandler != null) {
			this.fragmentHandler.onActivityResult(requestCode, resultCode, data,
					false);
		}
	}

	@Override
	public void onInitRootFragment(final IBaseFragment fragment) {
		if (fragment instanceof LeftMenuFragment) {
			ABaseFragmentHandler handler = null;
			if (this.getLastCustomNonConfigurationInstance() != null) {
				handler = (ABaseFragmentHandler) ((ArrayList<?>) this
						.getLastCustomNonConfigurationInstance())
						.get(1);
			}

			if (handler != null && handler instanceof LeftMenuFragmentHandler) {
				this.leftPanelHandler = (LeftMenuFragmentHandler) handler;
				fragment.setFragmentHandler(this.leftPanelHandler);
			}

			else {
				this.leftPanelHandler = new LeftMenuFragmentHandler(
						(LeftMenuFragment) fragment);
			}
		}

		// This part also runs for the left menu fragment, which matches none of the content
		// branches below, so fragmentHandler stays unchanged in that case.
		ABaseFragmentHandler handler = null;
		if (this.getLastCustomNonConfigurationInstance() != null) {
			handler = (ABaseFragmentHandler) ((ArrayList<?>) this
					.getLastCustomNonConfigurationInstance())
					.get(0);
		}

		if (fragment instanceof MainFragment) {
			this.currentMenuId = 1;
			// The retained handler is reused only when its class fits this fragment; for example,
			// a retained AlertFragmentHandler is discarded when a MainFragment initialises, and a
			// new handler is built instead.
			if (handler != null && handler instanceof MainFragmentHandler) {
				this.fragmentHandler = handler;
				fragment.setFragmentHandler(this.fragmentHandler);
			} else {
				this.fragmentHandler = new MainFragmentHandler((MainFragment) fragment);
			}
		} else if (fragment instanceof StartFragment) {
			this.currentMenuId = 0;
			if (handler != null && handler instanceof AbeautoFragmentHandler) {
				this.fragmentHandler = handler;
				fragment.setFragmentHandler(this.fragmentHandler);
			} else {
				this.fragmentHandler = new AbeautoFragmentHandler(
						(StartFragment) fragment);
			}
		} else if (fragment instanceof AlertFragment) {
			this.currentMenuId = 2;
			if (handler != null && handler instanceof AlertFragmentHandler) {
				this.fragmentHandler = handler;
				fragment.setFragmentHandler(this.fragmentHandler);
			} else {
				this.fragmentHandler = new AlertFragmentHandler(
						this.getApplicationContext(), (AlertFragment) fragment);
			}
		} else if (fragment instanceof UserPageFragment) {
			this.currentMenuId = 5;
			if (handler != null && handler instanceof UserFragmentHandler) {
				this.fragmentHandler = handler;
				fragment.setFragmentHandler(this.fragmentHandler);
			} else {
				this.fragmentHandler = new UserFragmentHandler(
						(UserPageFragment) fragment);
			}
		} else if (fragment instanceof FeedListFragment) {
			this.currentMenuId = 6;
			if (handler != null && handler instanceof FeedFragmentHandler) {
				this.fragmentHandler = handler;
				fragment.setFragmentHandler(this.fragmentHandler);
			} else {
				this.fragmentHandler = new FeedFragmentHandler(
						(FeedListFragment) fragment);
			}
		} else if (fragment instanceof PoiSearchFragment) {
			this.currentMenuId = 7;
			if (handler != null && handler instanceof AllPoiFragmentHandler) {
				this.fragmentHandler = handler;
				fragment.setFragmentHandler(this.fragmentHandler);
			} else {
				this.fragmentHandler = new AllPoiFragmentHandler(
						(PoiSearchFragment) fragment);
			}
		} else if (fragment instanceof CertificateFragment) {
			this.currentMenuId = 4;
			if (handler != null && handler instanceof RankingFragmentHandler) {
				this.fragmentHandler = handler;
				fragment.setFragmentHandler(this.fragmentHandler);
			} else {
				this.fragmentHandler = new RankingFragmentHandler(
						(CertificateFragment) fragment);
			}
		} else if (fragment instanceof ChatFragment) {
			this.currentMenuId = 3;
			if (handler != null && handler instanceof ChatFragmentHandler) {
				this.fragmentHandler = handler;
				fragment.setFragmentHandler(this.fragmentHandler);
			} else {
				this.fragmentHandler = new ChatFragmentHandler(
						(ChatFragment) fragment);
			}
		}
		// The title comes from whichever handler is current after the branches above.
		if (this.fragmentHandler != null) {
			this.setTitle(this.fragmentHandler.getTitle());
		}
	}

	/**
	 * Synchronize the state of the drawer indicator/affordance with the linked
	 * DrawerLayout.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncing after the restored state is applied makes the toggle icon match whether the
		// drawer is open.
		if(this.drawerLayout != null) {
			this.drawerToggle.syncState();
		}
	}

	private void refresh() {

		if (this.drawerLayout != null) {
			this.drawerLayout.closeDrawers();
		}
	}

	/**
	 * Asks the left menu handler to rebuild its menu; nothing happens when there is no handler yet
	 * or it has no application context.
	 */
	protected final void updateLeftMenu() {
		if (this.leftPanelHandler != null) {
			LeftMenuFragmentHandler handler = this.leftPanelHandler;
			if (handler.getApplicationContext() != null) {
				handler.updateMenu();
			}
		}
	}

	/**
	 * Delegate handling config changes of the drawer toggle so that the item is
	 * shown as suspended whenever the drawer is open.
	 * 
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Passing the new configuration to the toggle keeps its indicator drawn correctly after
		// rotation and similar changes.
		this.drawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Hook used to deal with drawer toggle
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		switch (item.getItemId()) {
		// The home button toggles the start-edge drawer and consumes the event; any other id goes
		// on to AMenuActivity's item handling.
		case android.R.id.home:
			if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
				this.drawerLayout.closeDrawer(GravityCompat.START);
			} else {
				this.drawerLayout.openDrawer(GravityCompat.START);
			}
			break;
		default:
			consumed = super.onOptionsItemSelected(item);
			break;
		}
		return consumed;
	}

	// ///////////////////////
	// LeftPanel Events //
	// ////////////////////
	/*
	 * Called when user asks to rate this app
	 */
	@Override
	public final void onRateRequested() {
		// Builds an OK/Cancel dialog whose listeners receive this activity, and keeps the dialog
		// in rateDialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setNegativeButton(android.R.string.cancel, new RateCancelListener(this));
		builder.setPositiveButton(android.R.string.ok, new RateConfirmListener(this));
		builder.setTitle(R.string.rate_app_on_market_title);
		builder.setMessage(R.string.rate_app_on_market_text);
		this.rateDialog = builder.create();
		this.rateDialog.show();

	}

	/*
	 * Called when user asks to logout
	 */
	@Override
	public void onLogoutRequested() {
		// downloadService is set only while the download service is bound, so logout is skipped
		// when it is not.
		if (this.bound) {
			this.downloadService.logout();
		}
	}

	/**
	 * First stops the floating window service, then reads "menu_id". Without that extra, a
	 * "tag_stop_abe_intent" flag gives 0; otherwise a running AbeService gives 1 and a stopped one
	 * 0. For example, with no extras and the service running, menuId is 1 and a MainFragment is
	 * returned. When menuId equals currentMenuId, the drawer is closed and null is returned.
	 */
	private IBaseFragment handleIntent() {
		ABELog.d(TAG, "test, handleIntent");
		this.stopService(new Intent(this, AbeStandOutWindow.class));
		IBaseFragment newFragment = null;
		int menuId = this.getIntent().getIntExtra("menu_id", -1);

		if (menuId < 0) {
			ABELog.d(TAG, "handleIntent NO menuId");
			boolean stopService = this.getIntent().getBooleanExtra(
					"tag_stop_abe_intent", false);
			if (stopService) {
				ABELog.d(TAG, "handleIntent stopAbe ? " + stopService);
				menuId = 0;
			} else {
				// Test if the service is running or not
				boolean isServiceRunning = this.isServiceRunning();
				ABELog.d(TAG, "handleIntent isServiceRunning :" + isServiceRunning);
				if (isServiceRunning) {
					menuId = 1;
				} else {
					menuId = 0;
				}
			}
		}

		ABELog.d(TAG, "handleIntent menuId :" + menuId + ", mCurrentMenuId :"
				+ this.currentMenuId);

		if (menuId == this.currentMenuId) {
			this.refresh();
		} else {

			ABELog.d(TAG, "handleIntent create new handler for menuId : "
					+ menuId);

			this.currentMenuId = menuId;
			// Clearing the old handler keeps results from going to the previous screen until the
			// new fragment's onInitRootFragment supplies one.
			this.fragmentHandler = null;

			// An id outside 0 to 7 (say 9) still becomes currentMenuId, but no fragment is
			// created, so null is returned.
			switch (menuId) {
			case 2:
				newFragment = new AlertFragment();
				break;
			case 3:
				newFragment = new ChatFragment();
				break;
			case 1:
				newFragment = new MainFragment();
				break;
			case 0:
				newFragment = new StartFragment();
				break;
			case 5:
				newFragment = new UserPageFragment();
				break;
			case 4:
				newFragment = new CertificateFragment();
				break;
			case 6:
				newFragment = new FeedListFragment();
				break;
			case 7:
				newFragment = new PoiSearchFragment();
				break;
			}

		}
		return newFragment;

	}

	/**
	 * The "home_tag" tag is what onCreate looks up after recreation; only an exit animation is set
	 * for the replaced fragment.
	 */
	private void showFragment(IBaseFragment newFragment) {
		if (newFragment != null) {
			this.getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(0, R.anim.fragment_transaction_exit)
					.replace(R.id.main_content, (Fragment) newFragment, "home_tag")
					.commit();
		}
	}
}
