/*
 * Observable holder for a single key string, null until set.
 */
package com.jalvanex.abeauto.adapter;

import android.database.DataSetObservable;

public final class KeyState extends DataSetObservable {

    public String key;

}
