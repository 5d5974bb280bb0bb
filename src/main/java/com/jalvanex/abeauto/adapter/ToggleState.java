package com.jalvanex.abeauto.adapter;

import android.database.DataSetObservable;

/**
 * active and enabled start false by Java default; networkConnected is set false explicitly.
 */
public final class ToggleState extends DataSetObservable {

    public boolean active;
    public boolean enabled;
    public boolean networkConnected = false;

}
