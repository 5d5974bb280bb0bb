/*
 * Last step of HotspotsOnScreenRunnable, posted to MapFragment's handler: it reclusters the items
 * that the scan added, and skips this if the fragment's cluster manager has been cleared to null
 * by then.
 */
package com.jalvanex.abeauto.fragment;

import com.jalvanex.abelib.util.ABELog;

final class ClusterRunnable
        implements Runnable {
    final HotspotsOnScreenRunnable runnable;

    ClusterRunnable(HotspotsOnScreenRunnable hotspotsOnScreenRunnable) {
        runnable = hotspotsOnScreenRunnable;
    }

    @Override
    public final void run() {
        if (runnable.mapFragment.clusterManager != null) {
            ABELog.d(MapFragment.TAG, "cluster start");
            runnable.mapFragment.clusterManager.cluster();
            ABELog.d(MapFragment.TAG, "cluster finish");
        }
    }
}
