package com.jalvanex.abeauto.adapter;

import android.database.DataSetObservable;

import poi.data.model.PoiEntity;

/**
 * workProgress and error start false; the other fields keep their Java defaults.
 */
public final class ListState extends DataSetObservable {

    public float offset;
    public int items;
    public boolean checked;
    public boolean expanded;
    public boolean highlighted;
    public PoiEntity item;
    public boolean workProgress = false;
    public boolean error = false;

}
