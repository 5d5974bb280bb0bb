/*
 * Refreshes the middle speed and danger-distance panel on the main thread whenever
 * MiddleDataObserver posts a message, reading the fields of the fragment's ScrollState adapter. A
 * reset request clears the panel. Otherwise the distance goes to updateDistance and the speed to
 * showSpeedLimit, and only red hotspots pass their POI, so only they can turn the speed red.
 */
package com.jalvanex.abeauto.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import poi.data.model.PoiEntity;
import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.PoiEntityUtils;

final class MiddleHandler extends Handler {
    final MiddleFragment owner;

    MiddleHandler(MiddleFragment owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        ABELog.d(MiddleFragment.TAG, "refreshUI");
        // owner.adapter must be assigned before the first message arrives.
        if (owner.adapter.resetRequested) {
            // Reset main UI
            owner.resetUi();
        } else {
            // An active danger that is neither red nor orange leaves the UI unchanged.
            if (owner.adapter.dangerActive && owner.adapter.poi != null) {
                if (PoiEntityUtils.isHotspotRed(owner.adapter.poi.type)) {
                    PoiEntity currentPoi = owner.adapter.poi;

                    float distanceFromDanger = owner.adapter.distanceFromDanger;
                    int speed = owner.adapter.speed;

                    owner.updateDistance(distanceFromDanger);

                    owner.showSpeedLimit(speed, currentPoi);
                } else if (PoiEntityUtils.isHotspotOrange(owner.adapter.poi.type)) {
                    float distanceFromDanger = owner.adapter.distanceFromDanger;
                    int speed = owner.adapter.speed;
                    owner.updateDistance(distanceFromDanger);
                    // Passing null keeps the speed white, so an orange hotspot's limit is never
                    // compared.
                    owner.showSpeedLimit(speed, null);
                }
            } else {
                // With no active danger, a distanceFromDanger of -1 resets the panel, and a
                // distance of 1500 shows 1 with its unit.
                float distanceFromDanger = owner.adapter.distanceFromDanger;
                int speed = owner.adapter.speed;
                owner.updateDistance(distanceFromDanger);
                owner.showSpeedLimit(speed, null);
            }

        }
    }
}
