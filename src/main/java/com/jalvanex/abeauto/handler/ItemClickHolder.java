/*
 * Carries a clicked hotspot and its list position together for AlertFragmentHandler; both are set
 * once at construction.
 */
package com.jalvanex.abeauto.handler;

import com.jalvanex.abelib.util.ABELog;

import poi.data.model.PoiEntity;

final class ItemClickHolder {
    final AlertFragmentHandler handler;
    PoiEntity hotspot;
    int position;

    public ItemClickHolder(AlertFragmentHandler aAlertFragmentHandlerP, PoiEntity _hotspot, int _position) {
        this.handler = aAlertFragmentHandlerP;
        ABELog.d(AlertFragmentHandler.TAG, "ItemClickHolder ctr");
        this.hotspot = _hotspot;
        this.position = _position;
    }
}
