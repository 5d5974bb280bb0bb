package com.jalvanex.abeauto.adapter;

import android.database.DataSetObservable;

import poi.data.model.PoiEntity;

/**
 * Every field starts at its Java default: 0, false or null.
 */
public final class ScrollState extends DataSetObservable {

    public int count;
    public boolean checked;
    public boolean expanded;
    public float progress;
    public PoiEntity item;

}
