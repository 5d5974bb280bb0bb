/*
 * Frame callback that advances the selector's buttonAnim spring, reposts itself every 25 ms until
 * the spring settles, then pins the position to savedOffset.
 */
package com.jalvanex.abeauto.view;

import android.view.animation.AnimationUtils;

final class SpringAnimationRunnable implements java.lang.Runnable {
	final DangerDirectionSelector selector;

	SpringAnimationRunnable(DangerDirectionSelector selector) {
		this.selector = selector;
	}

	public final void run() {
		long now = AnimationUtils.currentAnimationTimeMillis();
		selector.buttonAnim.step(now);
		boolean settled = selector.buttonAnim.isSettled();
		// Once settled, the position is set to savedOffset rather than left where the last step
		// put it.
		if (!settled)
			selector.postDelayed(this, 25L);
		else
			selector.buttonAnim.setPosition(selector.savedOffset, now);
		selector.invalidate();
	}

}
