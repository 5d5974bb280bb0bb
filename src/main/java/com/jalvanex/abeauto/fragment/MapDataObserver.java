/*
 * Observer that calls the owning DangerMapFragment's refreshData on each change, on whichever
 * thread sends the notification.
 */
package com.jalvanex.abeauto.fragment;

import android.database.DataSetObserver;

import com.jalvanex.abelib.util.ABELog;

public final class MapDataObserver extends DataSetObserver {
	final DangerMapFragment owner;

	public MapDataObserver(DangerMapFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onChanged() {
		ABELog.d(DangerMapFragment.TAG, "DataFragmentObserver onChanged");
		owner.refreshData();
	}
}
