/*
 * Frame callback that advances the selector's warningAnim spring, reposts itself every 25 ms until
 * the spring settles, then pins the position to savedSize.
 */
package com.jalvanex.abeauto.view;

import android.view.animation.AnimationUtils;

final class SecondarySpringAnimationRunnable implements Runnable {
	final DangerDirectionSelector selector;

	SecondarySpringAnimationRunnable(DangerDirectionSelector selector) {
		this.selector = selector;
	}

	public final void run() {
		long now = AnimationUtils.currentAnimationTimeMillis();
		selector.warningAnim.step(now);
		boolean settled = selector.warningAnim.isSettled();
		if (!settled)
			selector.postDelayed(this, 25L);
		else
			selector.warningAnim.setPosition(selector.savedSize, now);
		// Invalidates on every frame, including the last, so the final position is drawn.
		selector.invalidate();
	}
}
