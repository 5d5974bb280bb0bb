/*
 * Handles the three outcomes of the user-profile request. Start shows the contested adapter as
 * refreshing, success rebuilds contestedPois, and failure marks an error; each path ends by
 * notifying the adapter. Matching runs over the shared HotspotFixed collection, so matched
 * PoiEntity objects are the same instances other code holds, and their time is changed in place.
 */
package com.jalvanex.abeauto.handler;

import com.jalvanex.abelib.business.HotspotFixed;
import com.jalvanex.abelib.request.RequestTask.RequestTaskListener;
import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abeauto.model.api.UserProfile;

import poi.data.model.PoiEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Fills the handler's contested list by matching the profile's "hash|time" entries against the
 * fixed hotspot collection, then ends the adapter's loading state.
 */
final class ContestedPoiListener implements RequestTaskListener<UserProfile> {
    final AlertFragmentHandler handler;

    ContestedPoiListener(AlertFragmentHandler aAlertFragmentHandler) {
        this.handler = aAlertFragmentHandler;
    }

    public final void onRequestSuccess(UserProfile profile) {
        ABELog.d(AlertFragmentHandler.TAG, "mGetUserPoiContestedListener onRequestSuccess");
        // Set before the null check, so a null profile still counts as loaded and leaves
        // contestedPois as it was.
        this.handler.contestedLoaded = true;
        if (profile == null) {
            this.handler.contestedAdapter.refreshing = false;
            this.handler.contestedAdapter.notifyDataSetChanged();
            return;
        }
        // With minus null, the old contestedPois is kept and only the refreshing state ends.
        if (profile.minus != null) {
            List<HashTimeHolder> listTime = new ArrayList<HashTimeHolder>();
            for (String _item : profile.minus) {
                ABELog.d(AlertFragmentHandler.TAG, "holder create : " + _item);
                // Each entry is "hash|time", the time part being optional
                StringTokenizer strtk = new StringTokenizer(_item, "|");
                HashTimeHolder holder = new HashTimeHolder(this.handler);
                // Entries must be non-empty, and a time part must parse as a long; otherwise
                // nextToken or Long.valueOf throws out of this callback.
                holder.hash = strtk.nextToken();
                if (strtk.hasMoreTokens()) {
                    holder.time = Long.valueOf(strtk.nextToken()).longValue();
                }
                listTime.add(holder);
                ABELog.d(AlertFragmentHandler.TAG, "holder hash : " + holder.hash + ", time :" + holder.time);
            }
            // Cleared only after all entries parse, then filled in hotspot-collection order rather
            // than entry order.
            this.handler.contestedPois.clear();
            Collection<PoiEntity> hotspots = HotspotFixed.getInstance().getHotspotCollection();
            if (hotspots != null) {
                for (PoiEntity hotspotIterator : hotspots) {
                    // The first entry whose hash equals the hotspot's geohash wins. With entries
                    // "abc|1500" and "abc|2000", a matching hotspot with non-zero time gets 1500,
                    // while one with time 0 keeps 0.
                    for (HashTimeHolder value : listTime) {
                        if (value.hash.compareTo(hotspotIterator.geohash) != 0) {
                            continue;
                        } else {
                            if (hotspotIterator.time != 0) {
                                hotspotIterator.time = value.time;
                            }
                            // A hotspot matching several entries is added once.
                            this.handler.contestedPois.add(hotspotIterator);
                            break;
                        }
                    }
                }
            }
        }
        this.handler.contestedAdapter.refreshing = false;
        this.handler.contestedAdapter.notifyDataSetChanged();
    }

    public final void onRequestStart() {
        this.handler.contestedAdapter.refreshing = true;
        this.handler.contestedAdapter.notifyDataSetChanged();
    }

    public final void onRequestFailed(Exception e) {
        ABELog.e(AlertFragmentHandler.TAG, "mGetUserPoiContestedListener onRequestFailed e : ", e);
        this.handler.contestedAdapter.refreshing = false;
        this.handler.contestedAdapter.markEncounterError();
        this.handler.contestedAdapter.notifyDataSetChanged();
    }
}
