/*
 * Observable with no fields, used only to notify registered observers.
 */
package com.jalvanex.abeauto.adapter;

import android.database.DataSetObservable;

public final class DataState extends DataSetObservable {
}
