/*
 * Observable speed, danger and reset flags, distance and poi; every field starts at its Java
 * default.
 */
package com.jalvanex.abeauto.adapter;

import android.database.DataSetObservable;

import poi.data.model.PoiEntity;

public final class ScrollState extends DataSetObservable {

    public int speed;
    public boolean dangerActive;
    public boolean resetRequested;
    public float distanceFromDanger;
    public PoiEntity poi;

}
