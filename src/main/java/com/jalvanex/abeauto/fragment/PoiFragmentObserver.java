package com.jalvanex.abeauto.fragment;

import android.database.DataSetObserver;

import com.jalvanex.abelib.util.ABELog;

/**
 * Refreshes the road label of the all-POI screen when the road and town under the map change.
 */
public final class PoiFragmentObserver extends DataSetObserver {
    final PoiSearchFragment owner;

    PoiFragmentObserver(PoiSearchFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onChanged() {
        ABELog.d(PoiSearchFragment.TAG, "PoiFragmentObserver onChanged");
        owner.uiHandler.sendEmptyMessage(0);
    }
}
