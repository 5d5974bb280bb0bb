/*
 * Forwards every data-set change to RoadInfoFragment as empty message 0 on its main-looper
 * handler, where RoadInfoHandler redraws the road name and icons.
 */
package com.jalvanex.abeauto.fragment;

import android.database.DataSetObserver;

import com.jalvanex.abelib.util.ABELog;

final class RoadInfoDataObserver extends DataSetObserver {
    final RoadInfoFragment owner;

    RoadInfoDataObserver(RoadInfoFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onChanged() {
        ABELog.d(RoadInfoFragment.TAG, "DataFragmentObserver onChanged");
        owner.handler.sendEmptyMessage(0);
    }
}
