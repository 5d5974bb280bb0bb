package com.jalvanex.abeauto.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import poi.data.model.PoiEntity;
import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.PoiEntityUtils;

/**
 * Redraws MiddleFragment from its adapter's current fields on every message; the message content
 * is never read.
 */
final class MiddleHandler extends Handler {
    final MiddleFragment owner;

    MiddleHandler(MiddleFragment owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        ABELog.d(MiddleFragment.TAG, "refreshUI");
        // owner.adapter must be set before any message is handled, because it is read here
        // directly.
        if (owner.adapter.expanded) {
            // Reset main UI
            owner.resetUi();
        } else {
            // A checked item that is neither red nor orange leaves the UI unchanged.
            if (owner.adapter.checked && owner.adapter.item != null) {
                if (PoiEntityUtils.isHotspotRed(owner.adapter.item.type)) {
                    PoiEntity currentPoi = owner.adapter.item;

                    float progress = owner.adapter.progress;
                    int currentSpeedLimit = owner.adapter.count;

                    owner.updateSpeed(progress);

                    // Only a red hotspot passes its POI, so only then is the speed coloured
                    // against a limit. The other branches always show white.
                    owner.showSpeedLimit(currentSpeedLimit, currentPoi);
                } else if (PoiEntityUtils.isHotspotOrange(owner.adapter.item.type)) {
                    float progress = owner.adapter.progress;
                    int currentSpeedLimit = owner.adapter.count;
                    owner.updateSpeed(progress);
                    owner.showSpeedLimit(currentSpeedLimit, null);
                }
            } else {
                float progress = owner.adapter.progress;
                int currentSpeedLimit = owner.adapter.count;
                owner.updateSpeed(progress);
                owner.showSpeedLimit(currentSpeedLimit, null);
            }

        }
    }
}
