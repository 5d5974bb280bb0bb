/*
 * Bridges an adapter's DataSetObserver notifications to MapFragment; only onChanged is overridden,
 * so invalidation events leave the fragment untouched.
 */
package com.jalvanex.abeauto.fragment;

import android.database.DataSetObserver;

import com.jalvanex.abelib.util.ABELog;

public final class DataSetChangeObserver extends DataSetObserver {
    final MapFragment map;

    public DataSetChangeObserver(MapFragment mapFragment) {
        map = mapFragment;
    }

    @Override
    public final void onChanged() {
        ABELog.d(MapFragment.TAG, "DataFragmentObserver onChanged");
        // Every data change is forwarded to the fragment.
        map.onAdapterChanged();
    }
}
