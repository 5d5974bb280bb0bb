/*
 * Feeds AlertFragmentHandler's proposed tab from a request that returns a list of PoiEntity.
 */
package com.jalvanex.abeauto.handler;

import com.jalvanex.abelib.request.RequestTask.RequestTaskListener;
import com.jalvanex.abelib.util.ABELog;

import poi.data.model.PoiEntity;

import java.util.List;

/**
 * Replaces the handler's proposed list with the request result and ends the adapter's loading
 * state.
 */
final class ProposedPoiListener implements RequestTaskListener<List<PoiEntity>> {
    final AlertFragmentHandler handler;

    ProposedPoiListener(AlertFragmentHandler aAlertFragmentHandler) {
        this.handler = aAlertFragmentHandler;
    }

    public final void onRequestSuccess(List<PoiEntity> result) {
        ABELog.d(AlertFragmentHandler.TAG, "mGetProposedPoiListener onRequestSuccess result :" + result);
        // Set before the null check, so a null result counts as loaded while the list and adapter
        // are left untouched.
        this.handler.proposedLoaded = true;
        if (result != null) {
            // The list is emptied and refilled in place rather than reassigned, so every holder of
            // this list object sees the new items.
            this.handler.proposedPois.clear();
            this.handler.proposedPois.addAll(result);
            this.handler.proposedAdapter.refreshing = false;
            this.handler.proposedAdapter.notifyDataSetChanged();
        }
    }

    public final void onRequestStart() {
        this.handler.proposedAdapter.refreshing = true;
        this.handler.proposedAdapter.notifyDataSetChanged();
    }

    public final void onRequestFailed(Exception e) {
        ABELog.e(AlertFragmentHandler.TAG, "mGetProposedPoiListener onRequestFailed e : ", e);
        // Failure leaves proposedPois and proposedLoaded as they were.
        this.handler.proposedAdapter.markEncounterError();
        this.handler.proposedAdapter.refreshing = false;
        this.handler.proposedAdapter.notifyDataSetChanged();
    }
}
