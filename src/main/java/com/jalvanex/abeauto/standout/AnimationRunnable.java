/*
 * Animation tick: steps the spring, reposts itself every 25ms while it moves, then snaps to
 * slideTarget and redraws each time.
 */
package com.jalvanex.abeauto.standout;

import android.view.animation.AnimationUtils;

final class AnimationRunnable implements Runnable {
	// Constructor
	AnimationRunnable(AbeStandOutView standOutView) {
		this.view = standOutView;
	}

	@Override
	public final void run() {
		long now = AnimationUtils.currentAnimationTimeMillis();

		view.animator.step(now);
		boolean animating = !view.animator.isSettled();

		if (animating) {
			view.postDelayed(this, 25);
		} else {
			view.animator.setPosition(view.slideTarget, now);
		}

		view.invalidate();
	}

	final AbeStandOutView view;
}
