package com.jalvanex.abeauto.standout;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.jalvanex.abeauto.activity.HomeActivity;
import com.jalvanex.abelib.util.ABELog;

/**
 * A single tap opens HomeActivity on drive mode, then closes all the windows.
 */
final class TapListener extends GestureDetector.SimpleOnGestureListener {

	// Constructor
	TapListener(AbeStandOutWindow window) {
		super();

		this.window = window;
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent event) {

		ABELog.d(AbeStandOutWindow.TAG, "onSingleTapUp");

		// Open home activity
		Intent intent = new Intent(window.getApplicationContext(), HomeActivity.class);
		intent.putExtra("menu_id", 1);
		// Required because the activity is started from a service context rather than from an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		window.startActivity(intent);

		// Close when returning to app
		window.closeAll();

		return super.onSingleTapUp(event);

	}

	// Members
	final AbeStandOutWindow window;
}
