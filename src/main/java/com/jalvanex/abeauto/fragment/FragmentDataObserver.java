/*
 * DataSetObserver for a MainFragment: each change posts an empty message to the fragment's
 * uiHandler, then runs the base onChanged.
 */
package com.jalvanex.abeauto.fragment;

import android.database.DataSetObserver;

import com.jalvanex.abelib.util.ABELog;

public final class FragmentDataObserver extends DataSetObserver {

	/** The fragment to notify when observed data change. */
	final MainFragment fragment;

	public FragmentDataObserver(MainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onChanged() {
		ABELog.d(MainFragment.TAG, "DataFragmentObserver onChanged");
		fragment.uiHandler.sendEmptyMessage(0);
		super.onChanged();
	}

}
