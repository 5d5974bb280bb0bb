package com.jalvanex.abeauto.fragment;

import android.view.View;

import com.jalvanex.abelib.util.ABELog;

/**
 * The listener which should listen to the start button
 */
final class StartButtonClickListener implements View.OnClickListener {
	final StartFragment fragment;

	StartButtonClickListener(StartFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		ABELog.d(StartFragment.TAG, "onClick");
		// listener is set in StartFragment.onAttach; a click before that throws
		// NullPointerException.
		this.fragment.listener.onStartClick();
	}
}
