package com.jalvanex.abeauto.adapter;

import android.database.DataSetObservable;
import android.location.Location;

import poi.data.model.PoiEntity;

/**
 * Map screen flags. Changing a field notifies no one; observers hear only when notifyChanged is
 * called. Defaults: visible, zoom enabled, rotation 0.
 */
public final class MapState extends DataSetObservable {

    public PoiEntity currentPoi = null;
    public boolean messageChanged = false;
    public boolean resetRequested = false;
    public boolean networkConnected = false;
    public boolean visible = true;
    public boolean occupied = false;
    public boolean zoomEnabled = true;
    public boolean dangerActive = false;
    public float rotation = (float)0;
    public Location lastLocation = null;

}
