package com.jalvanex.abeauto.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalvanex.abelib.util.ABELog;

final class MapUpdateHandler extends Handler {
    final AbeMapFragment fragment;

    MapUpdateHandler(AbeMapFragment mapFragment, Looper looper) {
        super(looper);
        this.fragment = mapFragment;
    }

    @Override
    public final void handleMessage(Message message) {
        // Location refreshes are skipped while the adapter has results.
        if(!fragment.poiAdapter.hasResults) {
            ABELog.d(AbeMapFragment.TAG, "refreshUI");
            // Prefers the adapter's location, forcing a refresh only when forceRefresh is set.
            // Otherwise it uses the map's own location with a forced refresh, and only if the map exists.
            if(fragment.poiAdapter.location != null) {
                ABELog.d(AbeMapFragment.TAG, "refreshUI adapter location");
                fragment.updateUILocation(fragment.poiAdapter.location, fragment.poiAdapter.forceRefresh);
            } else {
                ABELog.d(AbeMapFragment.TAG, "refreshUI with map location");
                if(fragment.map != null) {
                    fragment.updateUILocation(fragment.map.getMyLocation(), true);
                }
            }
        }

    }
}
