/*
 * Runnable that hides MainFragment's thankContestLayout with GONE, so it no longer takes layout
 * space.
 */
package com.jalvanex.abeauto.fragment;

import android.view.View;

final class HideViewRunnable implements Runnable {
	final MainFragment fragment;

	HideViewRunnable(MainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.thankContestLayout.setVisibility(View.GONE);
	}
}
