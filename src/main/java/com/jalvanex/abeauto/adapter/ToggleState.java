package com.jalvanex.abeauto.adapter;

import android.database.DataSetObservable;

/**
 * active and enabled start false by Java default; occupied is set false explicitly.
 */
public final class ToggleState extends DataSetObservable {

    public boolean active;
    public boolean enabled;
    public boolean occupied = false;

}
