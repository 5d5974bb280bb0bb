/*
 * Observable map query settings and results; observers hear of a change only when notifyChanged is
 * called.
 */
package com.jalvanex.abeauto.adapter;

import android.database.DataSetObservable;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import poi.data.model.PoiEntity;

/**
 * Query defaults: limit 5, radius 10000, no forced refresh, enabled on, no location.
 */
public final class MapQuery extends DataSetObservable {

    public PoiEntity item;
    public List<LatLng> points;
    public boolean forceRefresh = false;
    public boolean enabled = true;
    public int limit = 5;
    public int radius = 10000;
    public Location location = null;
    public boolean hasResults;

    public MapQuery() {
        super();
        // A fresh empty list, so callers can add points without a null check.
        points = new ArrayList();
    }

}
