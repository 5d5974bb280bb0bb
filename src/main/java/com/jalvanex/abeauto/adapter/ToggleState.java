package com.jalvanex.abeauto.adapter;

import android.database.DataSetObservable;

/**
 * active and enabled start false by Java default; pending is set false explicitly.
 */
public final class ToggleState extends DataSetObservable {

    public boolean active;
    public boolean enabled;
    public boolean pending = false;

}
