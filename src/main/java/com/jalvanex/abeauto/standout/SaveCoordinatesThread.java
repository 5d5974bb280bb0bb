/*
 * Writes beeX and beeY to the preferences keys onCreate reads back; commit blocks, so it runs off
 * the main thread.
 */
package com.jalvanex.abeauto.standout;

import android.content.SharedPreferences;

final class SaveCoordinatesThread extends Thread {

	// Constructor
	SaveCoordinatesThread(AbeStandOutWindow window) {
		this.window = window;
	}

	@Override
	public final void run() {

		// save coordinates
		SharedPreferences.Editor editor = window.preferences.edit();
		editor.putFloat("BeeXCoordinate", window.beeX);
		editor.putFloat("BeeYCoordinate", window.beeY);
		editor.commit();

		// Call parent
		super.run();
	}

	// Members
	final AbeStandOutWindow window;
}
