/*
 * Global layout listener for StartFragment that runs the fragment's show case step on a layout
 * pass and then unregisters itself, so the step runs once per registration.
 */
package com.jalvanex.abeauto.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewTreeObserver;

import com.jalvanex.abelib.util.ABELog;

/**
 * Called when layout is ready, notify the fragment to do view show case
 * animation.
 */
final class ShowCaseReadyLayoutListener implements
		ViewTreeObserver.OnGlobalLayoutListener {
	final StartFragment fragment;

	ShowCaseReadyLayoutListener(StartFragment fragment) {
		this.fragment = fragment;
	}

	@SuppressLint("NewApi")
	@Override
	public final void onGlobalLayout() {
		ABELog.d(StartFragment.TAG, "onGlobalLayout");

		// Showcase animation
		fragment.onShowCaseReady();

		// Removal needs a live observer. If the one saved in onViewCreated has died, a fresh
		// observer from rootView is stored back into the fragment and used only if it is alive.
		if (fragment.layoutObserver.isAlive()) {
			// API levels below 16 lack removeOnGlobalLayoutListener and use the deprecated method.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				fragment.layoutObserver
						.removeGlobalOnLayoutListener(this);
			} else {
				fragment.layoutObserver
						.removeOnGlobalLayoutListener(this);
			}
		} else {
			fragment.layoutObserver = fragment.rootView
					.getViewTreeObserver();
			if (fragment.layoutObserver.isAlive()) {
				// Remove after draw :
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					fragment.layoutObserver
							.removeGlobalOnLayoutListener(this);
				} else {
					fragment.layoutObserver
							.removeOnGlobalLayoutListener(this);
				}
			}
		}
	}
}
