/*
 * Retries the danger selector setup on MainFragment's view tree at every global layout pass until
 * the setup succeeds.
 */
package com.jalvanex.abeauto.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ViewTreeObserver;

/**
 * Removes itself after the first layout that MainFragment.setUpDangerSelector accepts.
 */
final class GuardedLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final MainFragment fragment;

	GuardedLayoutListener(MainFragment fragment) {
		this.fragment = fragment;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public final void onGlobalLayout() {

		// A false result keeps the listener registered, so the next layout pass tries again.
		if (!fragment.setUpDangerSelector()) {
			return;
		}

		// Removing from a dead ViewTreeObserver throws IllegalStateException, so a dead stored
		// observer is replaced in the fragment's field by the root view's current one.
		if (fragment.layoutObserver.isAlive()) {
			// Remove after draw :
			if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				fragment.layoutObserver.removeGlobalOnLayoutListener(this);
			} else {
				fragment.layoutObserver.removeOnGlobalLayoutListener(this);
			}

		} else {
			fragment.layoutObserver = fragment.rootView.getViewTreeObserver();
			// Remove after draw :
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				fragment.layoutObserver.removeGlobalOnLayoutListener(this);
			} else {
				fragment.layoutObserver.removeOnGlobalLayoutListener(this);
			}
		}

	}

}
