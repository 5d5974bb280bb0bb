/*
 * Redraws the road-info views from the fragment's InputState each time RoadInfoDataObserver posts
 * a message. The valid flag hides the road name; otherwise the name or the unknown-road fallback
 * is shown. The visible and editable flags pick image level 0 or 1 for the volume and luminosity
 * icons.
 */
package com.jalvanex.abeauto.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

final class RoadInfoHandler extends Handler {
    final RoadInfoFragment owner;

    RoadInfoHandler(RoadInfoFragment owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Road name
        if (owner.adapter.valid) {
            owner.roadNameTextView.setVisibility(View.INVISIBLE);
        } else {
            final String name = owner.adapter.name;
            owner.roadNameTextView.setVisibility(View.VISIBLE);
            // Null and empty names both fall back to unknownRoadName.
            if (name != null && name.length() > 0) {
                owner.roadNameTextView.setText(name);
            } else {
                owner.roadNameTextView.setText(owner.unknownRoadName);
            }
        }

        // Volume icon
        if (owner.adapter.visible) {
            owner.volumeIcon.setImageLevel(0);
        } else {
            owner.volumeIcon.setImageLevel(1);
        }

        // Luminosity icon
        if (owner.adapter.editable) {
            owner.luminosityIcon.setImageLevel(0);
        } else {
            owner.luminosityIcon.setImageLevel(1);
        }
    }
}
