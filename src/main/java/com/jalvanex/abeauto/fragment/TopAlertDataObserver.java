/*
 * Relays each data-set change to TopAlertFragment by posting empty message 0 on its main-looper
 * handler, so TopAlertHandler rebuilds the alert card on the main thread.
 */
package com.jalvanex.abeauto.fragment;

import android.database.DataSetObserver;

import com.jalvanex.abelib.util.ABELog;

public final class TopAlertDataObserver extends DataSetObserver {

    final TopAlertFragment owner;

    public TopAlertDataObserver(TopAlertFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onChanged() {
        ABELog.d(TopAlertFragment.TAG, "DataFragmentObserver onChanged");
        owner.handler.sendEmptyMessage(0);
    }
}
