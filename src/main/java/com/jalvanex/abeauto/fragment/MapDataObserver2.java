package com.jalvanex.abeauto.fragment;

import android.database.DataSetObserver;

import com.jalvanex.abelib.util.ABELog;

public final class MapDataObserver2 extends DataSetObserver {
    final MapFragment2 fragment;


    private MapDataObserver2(MapFragment2 mapFragment) {
        this.fragment = mapFragment;
    }

    public MapDataObserver2(MapFragment2 mapFragment, byte b) {
        this(mapFragment);
    }

    @Override
    public final void onChanged() {
        ABELog.d(MapFragment2.TAG, "DataFragmentObserver onChanged");
        // Posts to the main-thread handler so the map refresh runs on the UI thread.
        fragment.uiHandler.sendEmptyMessage(0);
    }
}
