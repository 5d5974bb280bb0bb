/*
 * Request callback that fills the owner's added-POI list. Start sets the adapter's refreshing
 * flag; success replaces the list and clears the flag; failure marks an error and clears the flag.
 * Each step notifies the adapter so the list redraws.
 */
package com.jalvanex.abeauto.handler;

import com.jalvanex.abelib.request.RequestTask.RequestTaskListener;
import com.jalvanex.abelib.util.ABELog;

import java.util.List;

import poi.data.model.PoiEntity;

final class PoiAddedListener implements RequestTaskListener<List<PoiEntity>> {

    final AlertFragmentHandler owner;

    PoiAddedListener(AlertFragmentHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onRequestSuccess(List<PoiEntity> result) {
        ABELog.d(AlertFragmentHandler.TAG, "mGetUserPoiAddedListener onRequestSuccess");
        // The load counts as done even when result is null; in that case the previous list is
        // kept.
        owner.addedLoaded = true;

        if (result != null) {
            owner.addedPois.clear();
            owner.addedPois.addAll(result);
            owner.addedAdapter.notifyDataSetChanged();
        }

        owner.addedAdapter.refreshing = false;
        owner.addedAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onRequestStart() {
        owner.addedAdapter.refreshing = true;
        owner.addedAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onRequestFailed(Exception e) {
        ABELog.e(AlertFragmentHandler.TAG, "mGetUserPoiAddedListener onRequestFailed e : ", e);

        owner.addedAdapter.markEncounterError();
        owner.addedAdapter.refreshing = false;
        owner.addedAdapter.notifyDataSetChanged();

    }
}
