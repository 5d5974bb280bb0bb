/*
 * Observable state of one input; visible and editable start true, valid false.
 */
package com.jalvanex.abeauto.adapter;

import android.database.DataSetObservable;

public final class InputState extends DataSetObservable {
    public String name;
    public boolean valid;
    public boolean visible = true;
    public boolean editable = true;
}
