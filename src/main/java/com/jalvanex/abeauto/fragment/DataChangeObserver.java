/*
 * On each data change, this observer posts an empty message to the StartFragment's uiHandler,
 * which refreshes the UI on the main looper.
 */
package com.jalvanex.abeauto.fragment;

import android.database.DataSetObserver;

import com.jalvanex.abelib.util.ABELog;

public final class DataChangeObserver extends DataSetObserver {
	final StartFragment fragment;

	DataChangeObserver(StartFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onChanged() {
		ABELog.d(StartFragment.TAG, "onChanged");
		// update the UI on the main thread
		fragment.uiHandler.sendEmptyMessage(0);
	}
}
