/*
 * Request callback that fills the owner's thanked-POI list from a UserProfile. Each "plus" entry
 * is split into a geohash and an optional time. Every POI in the HotspotFixed cache whose geohash
 * matches one of them is added with that time. Start and failure toggle the adapter's refreshing
 * flag, failure also marks an error, and each step notifies the adapter.
 */
package com.jalvanex.abeauto.handler;

import com.jalvanex.abeauto.model.api.UserProfile;
import com.jalvanex.abelib.business.HotspotFixed;
import com.jalvanex.abelib.request.RequestTask.RequestTaskListener;
import com.jalvanex.abelib.util.ABELog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;

import poi.data.model.PoiEntity;

final class PoiThankedListener implements RequestTaskListener<UserProfile> {

    final AlertFragmentHandler owner;

    PoiThankedListener(AlertFragmentHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onRequestSuccess(UserProfile result) {

        ABELog.d(AlertFragmentHandler.TAG, "mGetUserPoiThankedListener onRequestSuccess");

        
        owner.thankedLoaded = true;
        
        if (result != null) {

            List<String> pois = result.plus;

            if (pois != null) {

                List<HashTimeHolder> holders = new ArrayList<HashTimeHolder>();

                // each entry is "hash|time"
                for (String h : pois) {
                    ABELog.d(AlertFragmentHandler.TAG, "holder create : " + h);
                    StringTokenizer tokenizer = new StringTokenizer(h, "|");

                    HashTimeHolder holder = new HashTimeHolder(owner);
                    // An entry with no token, such as "" or "|" alone, makes nextToken throw.
                    holder.hash = tokenizer.nextToken();

                    if (tokenizer.hasMoreTokens()) {
                        // Example: "abc|42" gives hash "abc" and time 42. With no "|" the time
                        // stays as the holder was built, and a time that is not a number makes
                        // Long.valueOf throw NumberFormatException.
                        holder.time = Long.valueOf(tokenizer.nextToken());
                    }

                    holders.add(holder);
                }

                // The list is emptied only when plus is non-null; if the cache is then null, it
                // stays empty.
                owner.thankedPois.clear();

                Collection<PoiEntity> cache = HotspotFixed.getInstance().getHotspotCollection();

                if (null != cache) {

                    // The work is cache size times holder count. A hotspot that matches several
                    // holders is added once, with the first match's time.
                    for (PoiEntity p : cache) {
                        for (HashTimeHolder holder : holders) {
                            if (holder.hash.equals(p.geohash)) {

                                p.time = holder.time;

                                owner.thankedPois.add(p);
                                break;
                            }
                        }
                    }

                }

            }
        }
        // Loading ends here even when the profile or plus is null, and the list is then left
        // unchanged.
        owner.thankedAdapter.refreshing = false;
        owner.thankedAdapter.notifyDataSetChanged();

    }

    @Override
    public final void onRequestStart() {
        owner.thankedAdapter.refreshing = true;
        owner.thankedAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onRequestFailed(Exception e) {
        ABELog.e(AlertFragmentHandler.TAG, "mGetUserPoiThankedListener onRequestFailed e : ", e);
        
        owner.thankedAdapter.markEncounterError();
        owner.thankedAdapter.refreshing = false;
        owner.thankedAdapter.notifyDataSetChanged();

    }
}
