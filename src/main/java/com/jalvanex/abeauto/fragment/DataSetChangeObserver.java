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
        ABELog.d(MapFragment.TAG5, "DataFragmentObserver onChanged");
        // Every data change is forwarded to MapFragment's static hook, with the fragment passed
        // explicitly.
        MapFragment.onDataChanged(map);
    }
}
