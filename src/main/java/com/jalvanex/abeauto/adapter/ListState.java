package com.jalvanex.abeauto.adapter;

import android.database.DataSetObservable;

import poi.data.model.PoiEntity;

/**
 * networkConnected and dangerInRightDirection start false; the other fields keep their Java
 * defaults.
 */
public final class ListState extends DataSetObservable {

    public float distanceFromDanger;
    public int speed;
    public boolean dangerActive;
    public boolean resetRequested;
    public boolean preciseRadars;
    public PoiEntity poi;
    public boolean networkConnected = false;
    public boolean dangerInRightDirection = false;

}
