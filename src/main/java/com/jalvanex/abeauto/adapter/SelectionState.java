/*
 * Observable holder for a single PoiEntity, null until assigned.
 */
package com.jalvanex.abeauto.adapter;

import android.database.DataSetObservable;

import poi.data.model.PoiEntity;

public final class SelectionState extends DataSetObservable {

    public PoiEntity item;

}
