package com.jalvanex.abeauto.view;

final class SelectorUpdateRunnable implements java.lang.Runnable {
	final DangerDirectionSelector selector;

	SelectorUpdateRunnable(DangerDirectionSelector selector) {
		this.selector = selector;
	}

	/**
	 * Wraps closing the selector so it can be scheduled rather than called directly.
	 */
	public final void run() {
		selector.closeOrOpenSelector(false);
	}
}
