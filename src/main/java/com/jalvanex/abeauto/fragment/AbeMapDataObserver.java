/*
 * Forwards data-change notifications to the map fragment by posting an empty message to its
 * main-looper handler.
 */
package com.jalvanex.abeauto.fragment;

import android.database.DataSetObserver;

import com.jalvanex.abelib.util.ABELog;

public final class AbeMapDataObserver extends DataSetObserver {
    final AbeMapFragment fragment;


    public AbeMapDataObserver(AbeMapFragment mapFragment) {
        this.fragment = mapFragment;
    }

    @Override
    public final void onChanged() {
        ABELog.d(AbeMapFragment.TAG, "DataFragmentObserver onChanged");
        // Posting instead of calling directly runs the map update on the main thread, whatever
        // thread reports the change.
        fragment.uiHandler.sendEmptyMessage(0);
    }
}
