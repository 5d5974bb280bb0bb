package com.jalvanex.abeauto.adapter;

import android.database.DataSetObservable;

import poi.data.model.PoiEntity;

/**
 * flagged and pinned start false; the other fields keep their Java defaults.
 */
public final class ListState extends DataSetObservable {

    public float progress;
    public int count;
    public boolean checked;
    public boolean expanded;
    public boolean highlighted;
    public PoiEntity item;
    public boolean flagged = false;
    public boolean pinned = false;

}
