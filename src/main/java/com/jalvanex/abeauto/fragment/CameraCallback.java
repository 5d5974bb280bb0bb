/*
 * Map camera animation callback for MapFragment: a finished animation makes the fragment refresh
 * its UI, while a cancelled one is only logged, so no refresh follows a cancel.
 */
package com.jalvanex.abeauto.fragment;

import com.jalvanex.abelib.util.ABELog;

final class CameraCallback
        implements com.google.android.gms.maps.GoogleMap.CancelableCallback {
    final MapFragment mapFragment;

    CameraCallback(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public final void onFinish() {
        ABELog.d(MapFragment.TAG, "CancelableCallback onFinish");
        mapFragment.refreshUI();
    }

    @Override
    public final void onCancel() {
        ABELog.d(MapFragment.TAG, "CancelableCallback onCancel");
    }
}
