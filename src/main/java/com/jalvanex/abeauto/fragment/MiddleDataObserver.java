/*
 * Relays each data-set change to MiddleFragment by posting empty message 0 to its main-looper
 * handler, so the refresh in MiddleHandler runs on the main thread.
 */
package com.jalvanex.abeauto.fragment;

import android.database.DataSetObserver;

import com.jalvanex.abelib.util.ABELog;

public final class MiddleDataObserver extends DataSetObserver {

    final MiddleFragment owner;

    public MiddleDataObserver(MiddleFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onChanged() {
        ABELog.d(MiddleFragment.TAG, "DataFragmentObserver onChanged");
        owner.handler.sendEmptyMessage(0);
    }
}
