/*
 * Runs the floating badge as a StandOut window service and feeds it alert data. onCreate
 * subscribes to AlertBroadcastReceiver, starts AbeService, prepares tap detection and loads the
 * saved window position; onClose undoes the subscription, stops the service and saves the position
 * on a worker thread. onMove records the drag position and which half of the screen the window is
 * in, and onAlertReceived maps each alert onto the view's texts, colours and flap animation before
 * invalidating it. The alive flag, set in onCreate and cleared in onClose, makes touch, move and
 * alert callbacks do nothing once the window is closing.
 */
package com.jalvanex.abeauto.standout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.view.GestureDetectorCompat;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import poi.data.model.PoiEntity;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.activity.HomeActivity;
import com.jalvanex.abeauto.receiver.AlertBroadcastReceiver;
import com.jalvanex.abeauto.receiver.AlertListener;
import com.jalvanex.abelib.service.AbeService;
import com.jalvanex.abelib.util.ABELog;

import wei.mark.standout.StandOutWindow;

public class AbeStandOutWindow extends StandOutWindow implements AlertListener {

	final static String TAG = AbeStandOutWindow.class.getCanonicalName();

	private AbeStandOutView standOutView;
	private int windowId;

	private TapListener tapListener;
	private GestureDetectorCompat gestureDetector;

	private boolean alive = false;

	private Point screenSize;

	SharedPreferences preferences;
	float beeX;
	float beeY;

	@Override
	public void onCreate() {
		super.onCreate();

		ABELog.d(TAG, "onCreate");

		// Avoid NPE
		alive = true;

		// Get preferences
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// Subscribe to alerts, with broadcasts received by the class onAlertReceived
		AlertBroadcastReceiver.addListener(this);

		// Create the intent and run the service
		Intent intent = new Intent(this, AbeService.class);
		// Tells AbeService which activity class to name when it builds its own intents.
		intent.putExtra("tag_intent_name", HomeActivity.class.getName());

		ABELog.d(TAG, "createIntentToStartAbeService");

		// Start the Abe Service
		startService(intent);

		// Add standout view onTap listener
		tapListener = new TapListener(this);
		gestureDetector = new GestureDetectorCompat(getApplicationContext(), tapListener);

		// Get coordinates values
		beeX = preferences.getFloat("BeeXCoordinate", -2.1474836E09F);
		beeY = preferences.getFloat("BeeYCoordinate", -2.1474836E09F);

		// Dev
		ABELog.d(TAG, "getSaveCoordinate, mCurrentX : " + beeX);
		ABELog.d(TAG, "getSaveCoordinate, mCurrentY : " + beeY);
	}

	@Override
	public final boolean onClose(int id, wei.mark.standout.ui.Window window) {

		// Unsubscribe
		AlertBroadcastReceiver.removeListener(this);
		// Cleared before the library close runs so alerts or touches arriving meanwhile are
		// ignored.
		alive = false;

		boolean res = super.onClose(id, window);

		ABELog.d(TAG, "onClose");
		stopSelf();

		// beeX and beeY are read by the thread after this returns, so it saves the last position
		// set by onMove.
		new SaveCoordinatesThread(this).start();

		return res;
	}

	@Override
	public final String getAppName() {
		return getApplicationContext().getString(R.string.bee_app_name);
	}

	@Override
	public final int getAppIcon() {
		return R.drawable.icon_notification;
	}

	@Override
	public final boolean onTouchBody(int id, wei.mark.standout.ui.Window window, View view, MotionEvent event) {
		if (!alive) {
			return false;
		} else {
			windowId = id;
			// The gesture detector sees every touch first so a single tap opens the app, while the
			// library still handles drags.
			gestureDetector.onTouchEvent(event);
			return super.onTouchBody(id, window, view, event);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	@Override
	public final void createAndAttachView(int id, FrameLayout frame) {

		ABELog.d(TAG, "createAndAttachView, id : " + id);

		// Stored for updateViewLayout in onConfigurationChanged.
		this.windowId = id;

		// Create the Stand Out View
		standOutView = new AbeStandOutView(getApplicationContext());

		standOutView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		frame.addView(standOutView);

		// Below API 13 screenSize stays null and onMove uses the window's width instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			// Screen size to get the middle
			screenSize = new Point();
			display.getSize(screenSize);
		}
	}

	@Override
	public final StandOutLayoutParams getParams(int id, wei.mark.standout.ui.Window window) {

		ABELog.d(TAG, "getParams, id : " + id);
		ABELog.d(TAG, "getParams, mCurrentX : " + beeX);
		ABELog.d(TAG, "getParams, mCurrentY :" + beeY);

		this.windowId = id;

		return createLayoutParams(id);
	}

	private StandOutWindow.StandOutLayoutParams createLayoutParams(int id) {
		// 176dp fits the 88dp square plus a 44dp flap on either side, and 136dp fits the square
		// plus two 24dp triangles; at density 1.5 that is 264 by 204px.
		int widthInDp = 176;
		int widthInPixels = (int) (widthInDp * getResources().getDisplayMetrics().density);

		int heightInDp = 136;
		int heightInPixels = (int) (heightInDp * getResources().getDisplayMetrics().density);

		// Set save or default coordinates
		return new StandOutLayoutParams(id, widthInPixels, heightInPixels, (int) beeX, (int) beeY);
	}

	@Override
	public final void onMove(int id, wei.mark.standout.ui.Window window, View view, MotionEvent event) {

		ABELog.d(TAG, "onMove");

		if (!alive) {
		} else {
			super.onMove(id, window, view, event);
			int variableWidth = screenSize != null ? screenSize.x : window.getWidth();
			// True when the window's centre is right of the screen middle, which puts the flap on
			// the left: screen width 1080, x 700 and width 264 give 832 > 540.
			boolean leftSide = window.getLayoutParams().x + window.getWidth()/2 > variableWidth/2;
			if (standOutView != null) {

				// The saved position is the touch point minus half the view size, so the finger
				// ends up at the view's centre.
				beeX = event.getRawX() - standOutView.getWidth() / 2;
				beeY = event.getRawY() - standOutView.getHeight() / 2;

				// Dev
				ABELog.d(TAG, "onMove, mCurrentX : " + beeX);
				ABELog.d(TAG, "onMove, mCurrentY : " + beeY);

				standOutView.setPartOfTheScreen(leftSide);
			}
		}
	}

	@Override
	public final int getPersistentNotificationId() {
		return 2222;
	}

	@Override
	public final int getFlags(int id) {
		return super.getFlags(id) | wei.mark.standout.constants.StandOutFlags.FLAG_BODY_MOVE_ENABLE | wei.mark.standout.constants.StandOutFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE;
	}

	@Override
	public final String getPersistentNotificationTitle(int id) {
		return getApplicationContext().getString(R.string.bee);
	}

	@Override
	public final String getPersistentNotificationMessage(int id) {
		return getApplicationContext().getString(R.string.bee_persistent_notification_message);
	}

	@Override
	public final Intent getPersistentNotificationIntent(int id) {
		// Sends a CLOSE_ALL action back to this service when the notification is used.
		return new Intent(this, AbeStandOutWindow.class).setAction("CLOSE_ALL");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		ABELog.d(TAG, "onConfigurationChanged");

		// After rotation the old position may lie off screen, so both coordinates return to the
		// unsaved value before relayout.
		beeX = -2.1474836E09F;
		beeY = -2.1474836E09F;
		updateViewLayout(windowId, createLayoutParams(windowId));
	}

	@Override
	public final void onAlertReceived(PoiEntity nearestHotspot, float distanceFromDanger, int speed, boolean isThereAnAlert, String roadNameCurrent, float rotation, Location lastLocation, boolean isDangerInRightDirection) {
		if (!alive) {
		} else {
			ABELog.d(TAG, "onAlertReceived");

			// Dev
			ABELog.d(TAG, "speed = " + speed);
			ABELog.d(TAG, "distanceFromDanger = " + distanceFromDanger);
			ABELog.d(TAG, "is nearestHotspot null = " + (nearestHotspot == null));
			ABELog.d(TAG, "roadCurrentName : " + roadNameCurrent);

			// Speed limit value
            String speedLimitKilometreByHour = null;
            // The hotspot's limit is shown only during an alert; otherwise the badge shows the
            // current speed.
            if(nearestHotspot != null && isThereAnAlert) {
                speedLimitKilometreByHour = nearestHotspot.speed;
            } else {
                speedLimitKilometreByHour = String.valueOf(speed);
            }

			int hotSpotType = -1;
			if (nearestHotspot != null) {
				hotSpotType = nearestHotspot.type;
			}

			if (standOutView != null) {
				AbeStandOutView view = standOutView;

				ABELog.d(AbeStandOutView.TAG, "updateInfo isThereDanger = " + isThereAnAlert);
				ABELog.d(AbeStandOutView.TAG, "updateInfo isDangerInMyDirection = " + isDangerInRightDirection);
				ABELog.d(AbeStandOutView.TAG, "updateInfo speedLimitKilometreByHour = " + speedLimitKilometreByHour);

				// A missing key arrives here as true, so it becomes direction 1 and highlights the
				// top triangle.
				if (isDangerInRightDirection) {
					view.dangerDirection = 1;
				} else {
					view.dangerDirection = -1;
				}

				// Empty speed limit on a danger is shown as "ND"
				String speedText = isThereAnAlert && speedLimitKilometreByHour != null && speedLimitKilometreByHour.length() == 0 ? "ND" : speedLimitKilometreByHour;
				view.speedText.setText(speedText);

				ABELog.d(AbeStandOutView.TAG, "updateDistanceFromDanger = " + distanceFromDanger);
				// Distances below 1000 show as whole metres (999.9 shows 999); larger ones are
				// truncated to kilometres with a K, so 2750 shows 2K.
				if (distanceFromDanger == -1) {
					view.distanceText.setText("--");
				} else if (distanceFromDanger < 1000) {
					view.distanceText.setText(String.valueOf((int) distanceFromDanger));
				} else {
					String distanceInKilometres = String.format("%sK", String.valueOf((int) (distanceFromDanger / 1000)));
					view.distanceText.setText(distanceInKilometres);
				}

				view.isThereDanger = isThereAnAlert;
				// During an alert the POI type picks the flap colour and icon before expanding;
				// otherwise the flap springs back to width 0.
				if (isThereAnAlert) {
					view.poiIndex = hotSpotType;
					view.expand();
				} else {
					// Collapse the side panel
					view.slideTarget = 0;
					long now = AnimationUtils.currentAnimationTimeMillis();
					view.animator.setTarget(view.slideTarget, now);
					view.animator.step(now);
					if (!view.animator.isSettled()) {
						view.removeCallbacks(view.animationRunnable);
						view.post(view.animationRunnable);
					}
				}
				// The danger and direction fields take effect only when onDraw runs again.
				view.invalidate();
			} else {
				ABELog.e(TAG, "mAbeStandOutView is NULL");
			}
		}
	}
}
