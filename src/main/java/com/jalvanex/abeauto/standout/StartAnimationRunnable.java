/*
 * Ten-second delayed callback from initView that slides the flap out through expand.
 */
package com.jalvanex.abeauto.standout;

final class StartAnimationRunnable implements Runnable {

	// Constructor
	StartAnimationRunnable(AbeStandOutView standOutView) {
		this.view = standOutView;
	}

	@Override
	public final void run() {
		view.expand();
	}

	// Members
	final AbeStandOutView view;
}
