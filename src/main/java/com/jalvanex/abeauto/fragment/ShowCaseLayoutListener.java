package com.jalvanex.abeauto.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewTreeObserver;

import com.jalvanex.abelib.util.ABELog;

/**
 * Notifies the fragment that its layout is ready for the show case, then
 * removes itself from the view tree observer.
 */
final class ShowCaseLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	/**
	 * Same one-shot pattern as ShowCaseReadyLayoutListener, but on
	 * MainFragment.viewCreatedObserver.
	 */
	final MainFragment fragment;

	ShowCaseLayoutListener(MainFragment fragment) {
		this.fragment = fragment;
	}

	@SuppressLint("NewApi")
	@Override
	public final void onGlobalLayout() {
		ABELog.d(MainFragment.TAG, "onGlobalLayout");
		// SHOW CASE MANAGEMENT
		fragment.onShowCaseReady();
		// This listener sould be called once

		if (fragment.viewCreatedObserver.isAlive()) {
			// The pre-API 16 name is the only removal method available on older devices.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				fragment.viewCreatedObserver.removeGlobalOnLayoutListener(this);
			} else {
				fragment.viewCreatedObserver.removeOnGlobalLayoutListener(this);
			}
		} else {
			// A dead observer throws on use; re-fetch from the root view and remove only if that
			// one is alive.
			fragment.viewCreatedObserver = fragment.rootView
					.getViewTreeObserver();
			if (fragment.viewCreatedObserver.isAlive()) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					fragment.viewCreatedObserver
							.removeGlobalOnLayoutListener(this);
				} else {
					fragment.viewCreatedObserver
							.removeOnGlobalLayoutListener(this);
				}
			}
		}
	}
}
