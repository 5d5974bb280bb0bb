/*
 * Hosts the main driving screen: it builds the layout, places top, middle, road-info and bottom
 * child fragments by tag, and redraws its own widgets from the shared MapState in refreshUI.
 * refreshUI either resets the danger direction selector or, in normal mode, sets the selector's
 * enabled state from connectivity and authentication, shows loading messages, colours the repeat
 * panel and toggles the thank/contest bar. The bar keeps the shown POI in pendingPoi, which
 * onClick uses to record one vote per user and geohash. Direction picks fill the POI that onReset
 * creates, and the volume seek bar drives panel opacity and locking through the PanelController
 * that onAttach must supply before the view is built.
 */
package com.jalvanex.abeauto.fragment;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import poi.data.model.PoiEntity;
import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.adapter.MapState;
import com.jalvanex.abeauto.view.DangerDirectionSelector;
import com.jalvanex.abeauto.view.DirectionCallback;
import com.jalvanex.abelib.fragment.ABaseFragment;
import com.jalvanex.abelib.fragment.MyDialogFragment;
import com.jalvanex.abelib.fragmentHandler.ABaseFragmentHandler;
import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.CreditManager;
import com.jalvanex.abelib.util.DirectionEnum;
import com.jalvanex.abelib.util.PoiEntityUtils;
import com.jalvanex.abeauto.model.api.UserProfile;

public class MainFragment extends ABaseFragment implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, DirectionCallback {

	public static final String TAG = MainFragment.class.getCanonicalName();
	public MapState dataModel;
	public FragmentDataObserver dataObserver;

	public View visibilityMask;
	public SeekBar volumeSeekBar;
	public SharedPreferences preferences;

	public PanelController panelController;

	ViewGroup rootView;
	TextView infoMessage;
	DangerDirectionSelector dangerSelector;
	FrameLayout repeatView;
	ViewTreeObserver viewCreatedObserver;
	/**
	 * Bound to the main looper, so the message-hiding runnable runs on the UI thread whatever
	 * thread builds the fragment.
	 */
	final Handler uiHandler = new LooperMessageHandler(this, Looper.getMainLooper());
	/**
	 * Posted on uiHandler 5 s after each loading-message change and removed in onDestroy.
	 */
	final Runnable hideMessageRunnable = new RemoveUpdateMessageTask(this);
	/**
	 * Posted on timerHandler 3 s after the last volume change; each change first removes the
	 * pending post.
	 */
	public final Runnable hideVolumeRunnable = new ReloadRunnable(this);
	ViewTreeObserver layoutObserver;
	/**
	 * Cleared when a reset is handled; while true, the selector stays disabled even when online,
	 * expanded and authenticated.
	 */
	boolean selectorDisabled = false;
	/**
	 * While true, hideThankContestedLayout leaves the bar and pendingPoi untouched.
	 */
	public boolean thankLocked = false;
	ViewGroup middleContainer;
	/**
	 * Replaced by a fresh entity on every onReset and completed by onDirectionSelected; null until
	 * the first reset.
	 */
	private PoiEntity poiToAdd = null;
	/**
	 * Set by showProviderDisableDialog; while true, further dialog requests are ignored until it
	 * is set back to false.
	 */
	public boolean providerDialogShown = false;
	View thankContestLayout;
	/**
	 * POI the thank/contest bar is showing; non-null only after showThankContestedLayout found no
	 * earlier vote for it, and cleared when the bar is hidden.
	 */
	private PoiEntity pendingPoi;
	private View contestPoi;
	private View thankPoi;
	/**
	 * Starts true, so the first move to 10 or below flips it and calls setLocked(false).
	 */
	private boolean volumeOverThreshold = true;

	/**
	 * Created without a looper argument, so it uses the looper of the thread that constructs the
	 * fragment.
	 */
	public Handler timerHandler = new Handler();

	/**
	 * Needs dataModel, panelController and the views from onCreateView; only repeatView is
	 * null-checked.
	 */
	final void refreshUI() {
		ABELog.d(TAG, "refreshUI");
		// Reset takes priority: none of the network, message or panel updates run on that pass.
		if (dataModel.resetRequested) {
			ABELog.d(TAG, "resetUi");
			selectorDisabled = false;
			DangerDirectionSelector selector = dangerSelector;
			// close the selector and animate it back to its rest position
			selector.isOpen = false;
			ABELog.d(DangerDirectionSelector.TAG, "closeOrOpenSelector CLOSE");
			selector.savedOffset = 0.0F;
			DangerDirectionSelector.handler.removeCallbacks(selector.autoCloseRunnable);
			long now = AnimationUtils.currentAnimationTimeMillis();
			// Targeting offset 0 and stepping once starts the close animation; the runnables below
			// are posted only while an animation is still moving, so a settled selector gets no
			// extra frames.
			selector.buttonAnim.setTarget(selector.savedOffset, now);
			selector.buttonAnim.step(now);
			if (!selector.buttonAnim.isSettled()) {
				selector.removeCallbacks(selector.buttonAnimRunnable);
				selector.post(selector.buttonAnimRunnable);
			}
			if (!selector.warningAnim.isSettled()) {
				selector.removeCallbacks(selector.warningAnimRunnable);
				selector.post(selector.warningAnimRunnable);
			}
			dangerSelector.setEnabled(false);
			if (repeatView != null) {
				repeatView.setVisibility(View.INVISIBLE);
			}
		} else {
			boolean connected = dataModel.networkConnected;
			ABELog.d(TAG, "onNetworkConnected trueFalse = " + connected);
			if (connected) {
				if (panelController.isExpanded() && !selectorDisabled) {
					dangerSelector.setEnabled(true);
				}
				if (repeatView != null) {
					repeatView.setForeground(null);
				}
			} else {
				dangerSelector.setEnabled(false);
				if (repeatView != null) {
					// Offline, the no-data texture is laid over the repeat panel; the background
					// colour changes below keep it, as the foreground is cleared only when
					// connectivity returns.
					repeatView.setForeground(getResources().getDrawable(
							R.drawable.texture_type_no_data_drawable));
					repeatView.setVisibility(View.VISIBLE);
				}
			}
			// Online, this is the last setEnabled call in this branch, so its authentication check
			// decides the selector's final state; offline the selector stays disabled.
			if (connected) {
				updateUserAuthentUI();
			}

			// loading messages
			if (dataModel.messageChanged) {
				// Cleared first so each change in the model produces exactly one message update.
				dataModel.messageChanged = false;
				ABELog.d(TAG, "updateLoadMessageTextView");
				// Restarting the delay makes the hide run 5 s after the latest message, not the
				// first.
				uiHandler.removeCallbacks(hideMessageRunnable);
				uiHandler.postDelayed(hideMessageRunnable, 5000);
				// The first matching state wins, so loading states outrank loaded ones; if none
				// match, the previous text is kept but still shown.
				if (panelController.areFixedHotspotDataLoading()) {
					ABELog.d(TAG, "updateLoadMessageTextView areFixedHotspotDataLoading loading data...");
					infoMessage.setText(R.string.loading_fixed_data);
				} else if (panelController.areMovableHotspotDataLoading()) {
					ABELog.d(TAG, "updateLoadMessageTextView areMovableHotspotDataLoading loading data...");
					infoMessage.setText(R.string.loading_movable_data);
				} else if (panelController.isDataLoaded()) {
					ABELog.d(TAG, "updateLoadMessageTextView data loaded...");
					infoMessage.setText(R.string.fixed_data_loaded);
				} else if (panelController.isMovableHotspotDataLoaded()) {
					ABELog.d(TAG, "updateLoadMessageTextView data loaded...");
					infoMessage.setText(R.string.movable_data_loaded);
				} else if (panelController.hasVioletAlert()) {
					ABELog.d(TAG, "updateLoadMessageTextView noDataInMemory");
					infoMessage.setText(R.string.no_data);
				} else if (panelController.isFetchingError()) {
					ABELog.d(TAG, "updateLoadMessageTextView on error");
					infoMessage.setText(R.string.error_fetching_hotspot);
				}
				// The slide-in animation plays only when the message was hidden, so repeated
				// updates just swap the text.
				if (infoMessage.getVisibility() != View.VISIBLE) {
					ABELog.d(TAG, "add updateMessage");
					infoMessage.startAnimation(AnimationUtils.loadAnimation(
							getActivity().getApplicationContext(),
							R.anim.move_from_top_to_bottom));
					infoMessage.setVisibility(View.VISIBLE);
				}
			}

			// danger panel color
			if (dataModel.dangerActive && dataModel.currentPoi != null) {
				ABELog.d(TAG, "display red or orange panel");
				int level = dataModel.currentPoi.type;
				// A level that is neither red nor orange leaves the panel's colour and visibility
				// as they were.
				if (PoiEntityUtils.isHotspotRed(level)) {
					if (repeatView != null) {
						repeatView.setBackgroundResource(R.color.danger_color_red);
						repeatView.setVisibility(View.VISIBLE);
					}
				} else if (PoiEntityUtils.isHotspotOrange(level) && repeatView != null) {
					repeatView.setBackgroundResource(R.color.danger_color_orange);
					repeatView.setVisibility(View.VISIBLE);
				}
			} else {
				ABELog.d(TAG, "display GREEN panel");
				if (repeatView != null) {
					repeatView.setBackgroundResource(R.color.danger_color_green);
					repeatView.setVisibility(View.VISIBLE);
				}
			}
			// Same condition as the colour choice: the bar is offered only for an active danger
			// with a current POI; otherwise it is hidden unless thankLocked holds it.
			if (dataModel.dangerActive && dataModel.currentPoi != null) {
				showThankContestedLayout(dataModel.currentPoi);
			} else {
				hideThankContestedLayout();
			}
		}
	}

	/**
	 * Fade-out animation, then GONE, so the seek bar also stops taking layout space.
	 */
	final void hideVolumeSeekBar() {
		volumeSeekBar.startAnimation(AnimationUtils.loadAnimation(
				getActivity().getApplicationContext(), R.anim.fade_out));
		volumeSeekBar.setVisibility(View.GONE);
	}

	// returns true when the selector is already centered on the middle container
	final boolean setUpDangerSelector() {
		boolean alreadyCentered = false;
		ABELog.d(TAG, "setUpDangerSelector");
		if (getActivity() != null) {
			DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
			if (middleContainer != null && dangerSelector != null) {
				dangerSelector.setVisibility(View.VISIBLE);
				// The container's bounds are translated into rootView coordinates so its centre
				// compares with the selector's centre in the same space; e.g. a 400×300 container
				// at (40, 100) gives centre (240, 250).
				Rect rect = new Rect(0, 0, middleContainer.getWidth(), middleContainer.getHeight());
				rootView.offsetDescendantRectToMyCoords(middleContainer, rect);
				float centerX = rect.exactCenterX();
				float centerY = rect.exactCenterY();
				// Exact float equality: any sub-pixel shift in layout counts as a move and
				// re-applies the constraints.
				if (centerX == dangerSelector.getCenterX() && centerY == dangerSelector.getCenterY()) {
					alreadyCentered = true;
				} else {
					ABELog.d(TAG, "setUpDangerSelector, centerX =" + centerX + ", centerY : " + centerY);
					DangerDirectionSelector selector = dangerSelector;
					float density = displayMetrics.density;
					float containerWidth = middleContainer.getWidth();
					// 76 dp in pixels, used as the selector's buttonSize; with density 2.0 that is
					// 152 px.
					float bottomOffset = displayMetrics.density * 76.0F;
					ABELog.d(DangerDirectionSelector.TAG, "setConstraints");
					if (selector.centerX != centerX || selector.centerY != centerY) {
						ABELog.d(DangerDirectionSelector.TAG,
								"setConstraints centerX : " + centerX + ", centerY : " + centerY);
						// With density 2.0: partWidth 128, dividerWidth 8, and selectorSize 128 *
						// 6 / 3 = 256 (integer math, twice the part width).
						selector.partWidth = (int) (64.0F * density);
						selector.dividerWidth = (int) (density * 4.0F);
						selector.selectorSize = selector.partWidth * 6 / 3;
						// Half the container width, e.g. 200 for a 400 px container.
						selector.sideOffset = containerWidth / 2.0F;
						selector.buttonSize = bottomOffset;
						ABELog.e(DangerDirectionSelector.TAG, "setUpDangerSelector, setConstraints requestLayout");
						selector.centerX = centerX;
						selector.centerY = centerY;
						// Buttons are placed from the new values before requestLayout asks for a
						// fresh layout pass.
						selector.layoutButtons();
						selector.requestLayout();
					}
				}
			}
		}
		return alreadyCentered;
	}

	@Override
	public void onAttach(ABaseFragmentHandler activity) {
		ABELog.d(TAG, "onAttach handler :" + this);
		try {
			// The cast fails unless the hosting handler implements PanelController; the rethrown
			// exception names the handler class and the expected listener.
			panelController = (PanelController) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(ABaseFragmentHandler.class
					.getCanonicalName()
					+ " must extends "
					+ this.getClass().getCanonicalName() + "_EventListener");
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ABELog.d(TAG, "test, onCreate : " + this);
	}

	/**
	 * Inflates the layout, wires listeners and initial visibilities, then adds the three fixed
	 * child fragments; the bottom one waits for onResume because it depends on a preference.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ABELog.d(TAG, "test, onCreateView : " + this);
		this.rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_abe_main, container, false);
		preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity().getApplicationContext());
		this.middleContainer = (ViewGroup) rootView
				.findViewById(R.id.fragment_middle_container);

		// danger thank/contested layout
		this.thankContestLayout = rootView
				.findViewById(R.id.danger_thank_contest_layout);
		this.contestPoi = rootView.findViewById(R.id.contest_poi);
		contestPoi.setOnClickListener(this);
		thankPoi = rootView.findViewById(R.id.thank_poi);
		thankPoi.setOnClickListener(this);
		// Hidden until showThankContestedLayout finds a POI with no earlier vote.
		this.thankContestLayout.setVisibility(View.GONE);
		// /danger thank/contested layout

		// volume SEEKBAR
		volumeSeekBar = (SeekBar) rootView
				.findViewById(R.id.volume_seekbar);
		// Range 0–100 maps straight to opacity in onProgressChanged; the bar starts at full (100)
		// and hidden.
		volumeSeekBar.setMax(100);
		volumeSeekBar.setProgress(100);
		volumeSeekBar.setVisibility(View.INVISIBLE);
		volumeSeekBar.setOnSeekBarChangeListener(this);

		// DANGER selector
		dangerSelector = (DangerDirectionSelector) rootView
				.findViewById(R.id.danger_direction_selector);
		// Kept invisible until setUpDangerSelector can place it against the laid-out middle
		// container.
		dangerSelector.setVisibility(View.INVISIBLE);
		layoutObserver = rootView.getViewTreeObserver();
		layoutObserver.addOnGlobalLayoutListener(new GuardedLayoutListener(this));
		dangerSelector.setDangerDirectionSelectorListener(this);

		// USER AUTHENTICATION
		updateUserAuthentUI();

		// messages
		infoMessage = (TextView) rootView
				.findViewById(R.id.info_message_textview);
		infoMessage.setVisibility(View.INVISIBLE);

		// FrameLayout DANGER REPEAT VIEW
		repeatView = (FrameLayout) rootView
				.findViewById(R.id.danger_repeat_view);
		if (repeatView != null) {
			repeatView.setVisibility(View.GONE);
		}

		// visibility mask
		visibilityMask = rootView.findViewById(R.id.visibilty_mask);
		visibilityMask.setVisibility(View.GONE);

		// FRAGMENTS
		ABELog.d(TAG, "onCreateView start fragments transactions");
		// Each call reuses a child fragment already registered under its tag, so recreating the
		// view adds no duplicates.
		displayTopFragment();
		displayMiddleFragment();
		displayRoadInfoFragment();
		return rootView;
	}

	void displayTopFragment() {
		ABELog.d(TAG, "displayTopFragment");
		FragmentTransaction fragTransaction;
		fragTransaction = getChildFragmentManager().beginTransaction();
		Fragment oldFrag = getChildFragmentManager()
				.findFragmentByTag("FragmentTop");

		if (oldFrag == null) {
			ABELog.d(TAG, "displayTopFragment replace");
			fragTransaction.replace(R.id.fragment_top_container,
					new TopAlertFragment(), "FragmentTop");
		} else {
			ABELog.d(TAG, "displayTopFragment show");
			fragTransaction.show(oldFrag);

		}
		// commitAllowingStateLoss lets the transaction go through even after the host saved its
		// state, at the cost of that change not being in the saved state.
		fragTransaction.commitAllowingStateLoss();
	}

	void displayMiddleFragment() {
		ABELog.d(TAG, "displayMiddleFragment");
		FragmentTransaction fragTransaction;
		fragTransaction = getChildFragmentManager().beginTransaction();
		Fragment oldFrag = getChildFragmentManager()
				.findFragmentByTag("FragmentMiddle");

		if (oldFrag == null) {
			ABELog.d(TAG, "displayMiddleFragment replace");
			fragTransaction.replace(R.id.fragment_middle_container,
					new MiddleFragment(), "FragmentMiddle");
		} else {
			ABELog.d(TAG, "displayMiddleFragment show");
			fragTransaction.show(oldFrag);
		}
		fragTransaction.commitAllowingStateLoss();
	}

	void displayRoadInfoFragment() {
		ABELog.d(TAG, "displayRoadInfoFragment");
		FragmentTransaction fragTransaction;
		fragTransaction = getChildFragmentManager().beginTransaction();
		Fragment oldFrag = getChildFragmentManager()
				.findFragmentByTag("FragmentRoadInfo");

		if (oldFrag == null) {
			ABELog.d(TAG, "displayRoadInfoFragment replace");
			fragTransaction.replace(R.id.fragment_road_info_container,
					new RoadInfoFragment(), "FragmentRoadInfo");
		} else {
			ABELog.d(TAG, "displayRoadInfoFragment show");
			fragTransaction.show(oldFrag);

		}
		fragTransaction.commitAllowingStateLoss();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		viewCreatedObserver = rootView.getViewTreeObserver();
		viewCreatedObserver
				.addOnGlobalLayoutListener(new ShowCaseLayoutListener(this));
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		ABELog.d(TAG, "test, onResume");
		super.onResume();
		// Without a fragment handler, the bottom fragment and the selector state are left as they
		// were.
		if (getFragmentHandler() == null)
			return;

		// change bottom fragment
		{
			FragmentTransaction fragTransaction;
			// Defaults to true, so the map is shown when the preference was never saved.
			boolean displayMap = preferences.getBoolean(
					getString(R.string.pref_display_map_key), true);
			ABELog.d(TAG, "initBottomFragment displayMap :" + displayMap);

			if (displayMap) {
				ABELog.d(TAG, "displayMapFragment");
				fragTransaction = getChildFragmentManager().beginTransaction();
				Fragment oldFrag = getChildFragmentManager()
						.findFragmentByTag("AbeMapFragment");
				// Replaces only when the tagged fragment is absent; an existing one is just shown
				// in the bottom container.
				if (oldFrag == null) {
					ABELog.d(TAG, "displayMapFragment replace");
					fragTransaction.replace(R.id.fragment_bottom_container,
							new AbeMapFragment(), "AbeMapFragment");
				} else {
					ABELog.d(TAG, "displayMapFragment show");
					fragTransaction.show(oldFrag);
				}
				fragTransaction.commitAllowingStateLoss();
			} else {
				ABELog.d(TAG, "displayBottomFragment");
				fragTransaction = getChildFragmentManager().beginTransaction();
				Fragment oldFrag = getChildFragmentManager().findFragmentByTag(
						"FragmentBottom");
				if (oldFrag == null) {
					ABELog.d(TAG, "displayBottomFragment replace");
					fragTransaction.replace(R.id.fragment_bottom_container,
							new ServiceControlFragment(),
							"FragmentBottom");
				} else {
					ABELog.d(TAG, "displayBottomFragment show");
					fragTransaction.show(oldFrag);
				}
				fragTransaction.commitAllowingStateLoss();
			}
		}

		// Only the expansion state decides here; authentication and selectorDisabled are not
		// consulted.
		if (panelController.isExpanded())
			dangerSelector.setEnabled(true);
		else
			dangerSelector.setEnabled(false);

	}

	@Override
	public void onDestroy() {
		ABELog.d(TAG, "test, onDestroy and unregister observer : " + this);
		// Dropping every pending callback on both handlers keeps the message, volume and other
		// delayed runnables from running after destruction.
		timerHandler.removeCallbacksAndMessages(null);
		// dataModel may never have been assigned, hence the check before unregistering.
		if (dataModel != null)
			dataModel.unregisterObserver(dataObserver);
		dataObserver = null;
		uiHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public final void showProviderDisableDialog(String title, String message,
			MyDialogFragment.MyDialogFragment_EventListener listener) {
		ABELog.d(TAG, "showProviderDisableDialog title : " + title
				+ ", mProviderDisableDialogShown :" + providerDialogShown);
		// The flag is set before showing, so a second call while the first dialog is up does
		// nothing.
		if (!providerDialogShown) {
			providerDialogShown = true;
			FragmentTransaction fragTransaction;
			fragTransaction = this.getChildFragmentManager()
					.beginTransaction();

			// remove the previous dialog if it exists
			Fragment prev = this.getChildFragmentManager().findFragmentByTag(
					"dialog");
			// An earlier dialog under the same tag is removed in the same transaction that adds
			// the new one.
			if (prev != null) {
				fragTransaction.remove(prev);
			}

			MyDialogFragment newFragment = MyDialogFragment.newInstance(0);
			newFragment.setListener(listener);

			// Title and message travel in the arguments under the keys "title" and "message".
			Bundle args = new Bundle();
			args.putString("title", title);
			args.putString("message", message);
			newFragment.setArguments(args);
			newFragment.show(fragTransaction, "dialog");
		}
	}

	@Override
	public void onClick(View v) {
		ABELog.d(TAG, "onClick");
		UserProfile user = CreditManager.getInstance().getUserEntity();

		// Clicks with no pendingPoi record nothing but still schedule the bar to be hidden below.
		if (pendingPoi != null) {
			switch (v.getId()) {
			case R.id.contest_poi:

				if (user != null && user.minus != null) {
					// contested or thanked
					boolean contestedOrThanked = false;
					for (String contested : user.minus) {
						// Stored entries look like "id|millis"; only the part before "|" is
						// compared, ignoring case, so geohash "ABC" matches an entry "abc|123".
						if (contested.split("\\|")[0].compareToIgnoreCase(pendingPoi.geohash) == 0) {
							contestedOrThanked = true;
							break;
						}
					}
					if (!contestedOrThanked) {

						// Counted and forwarded once per user and geohash; a repeat contest
						// changes nothing.
						pendingPoi.nbMinus++;
						panelController.addListener(pendingPoi);
						// Recorded as "id|millis". Entries are matched on the id before the "|".
						user.minus.add(pendingPoi.geohash + "|" + System.currentTimeMillis());
					}
				} else {
					// With no profile or no minus list, the vote is counted and forwarded but not
					// recorded, so it can be repeated.
					pendingPoi.nbMinus++;
					panelController.addListener(pendingPoi);
				}
				break;

			case R.id.thank_poi:

				if (user != null && user.plus != null) {
					boolean contestedOrThanked = false;
					for (String thanked : user.plus) {
						if (thanked.split("\\|")[0].compareToIgnoreCase(pendingPoi.geohash) == 0) {
							contestedOrThanked = true;
							break;
						}
					}
					// Mirrors the contest case on the plus list, with nbPlus and removeListener.
					if (!contestedOrThanked) {
						pendingPoi.nbPlus++;
						panelController.removeListener(pendingPoi);
						user.plus.add(pendingPoi.geohash + "|" + System.currentTimeMillis());
					}
				} else {
					pendingPoi.nbPlus++;
					panelController.removeListener(pendingPoi);
				}

				break;

			default:
				break;
			}
		}

		// Posted whichever button was pressed and whether or not a vote was recorded.
		thankContestLayout.postDelayed(new HideViewRunnable(this), 700);
	}

	@Override
	public final void onDirectionSelected(int level, DirectionEnum d) {
		ABELog.d(TAG, "onTimerEnd");
		// Depends on onReset having created poiToAdd first; otherwise only an error is logged.
		if (poiToAdd != null) {
			poiToAdd.type = level;
			poiToAdd.state = 1;
			// The direction is stored as the decimal string of its int value, e.g. 3 becomes "3".
			poiToAdd.sens = d.getDirection() + "";
			panelController.addDismissListener(poiToAdd);
		}else{
			ABELog.e(TAG, "!! mPoiToAdd is NULL");
		}
	}

	@Override
	public final void onReset() {
		ABELog.d(TAG, "onPOInotify");
		// Each reset starts a new entity, so values from an earlier direction pick are not carried
		// over.
		poiToAdd = new PoiEntity();
		panelController.removeDismissListener(poiToAdd);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (seekBar == volumeSeekBar) {
			ABELog.d(TAG, "onProgressChanged mVolumeSeekBar");
			// Values below 10 snap to 0: progress 9 gives opacity 0.0, 50 gives 0.5, 100 gives
			// 1.0.
			if (progress < 10)
				progress = 0;
			float opacity = progress / 100f;
			panelController.setOpacity(opacity);

			timerHandler.removeCallbacks(hideVolumeRunnable);
			timerHandler.postDelayed(hideVolumeRunnable, 3000);
			
			boolean veryNoisy = false;
			// The threshold differs from the snap above: progress 10 gives opacity 0.1 yet counts
			// as not over the threshold.
			if(progress > 10)
				veryNoisy = true;
			
			// setLocked is called only when the state crosses the threshold, not on every move.
			if(volumeOverThreshold != veryNoisy){
				volumeOverThreshold = veryNoisy;
				panelController.setLocked(veryNoisy);
			}
				
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Enables the selector only when the user is authenticated, panelController exists, the panel
	 * is expanded and selectorDisabled is false; every other case disables it.
	 */
	final void updateUserAuthentUI() {
		ABELog.d(TAG, "setUserAuthentUI");
		if (CreditManager.getInstance().isUserAuthent()) {
			if (panelController != null && panelController.isExpanded() && !selectorDisabled)
				dangerSelector.setEnabled(true);
			else
				dangerSelector.setEnabled(false);
		} else {
			dangerSelector.setEnabled(false);
		}
	}

	public final void showThankContestedLayout(PoiEntity entity) {
		ABELog.d(TAG, "showThankContestedLayout entity = " + entity);
		// Offline, the call returns at once, leaving the bar and pendingPoi as they were.
		if (!dataModel.networkConnected)
			return;
		UserProfile user = CreditManager.getInstance().getUserEntity();
		boolean thankedOrContested = false;

		if (user != null && user.minus != null) {
			// contested
			for (String thanked : user.minus) {
				// Unlike onClick, ids are compared exactly here, so a case difference counts as a
				// different POI.
				if (thanked.split("\\|")[0].equals(entity.geohash)) {
					thankedOrContested = true;
					break;
				}
			}

			// thanked
			if (!thankedOrContested && user.plus != null) {
				for (String contested : user.plus) {
					if (contested.split("\\|")[0].equals(entity.geohash)) {
						thankedOrContested = true;
						break;
					}
				}
			}
		}

		// A POI voted either way hides the bar and clears pendingPoi, so onClick cannot vote on it
		// again.
		if (!thankedOrContested) {
			pendingPoi = entity;
			this.thankContestLayout.setVisibility(View.VISIBLE);
		} else {
			pendingPoi = null;
			this.thankContestLayout.setVisibility(View.GONE);

		}

	}

	public final void hideThankContestedLayout() {
		ABELog.d(TAG, "hideThankContestedLayout");
		if (!thankLocked) {
			this.thankContestLayout.setVisibility(View.GONE);
			pendingPoi = null;
		}
	}
}
