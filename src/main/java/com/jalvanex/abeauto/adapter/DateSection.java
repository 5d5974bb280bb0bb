/*
 * A list section that also records the timestamp used to order day sections and the adapter that
 * created it.
 */
package com.jalvanex.abeauto.adapter;

import com.jalvanex.abelib.adapter.ASectionAdapter;

import java.util.ArrayList;

final class DateSection<T> extends ASectionAdapter.Section<T> {
    final AlertListAdapter owner;
    public long timestamp;

    public DateSection(AlertListAdapter newowner, long timestamp, CharSequence caption, ArrayList elements) {
        super(caption, elements);
        this.owner = newowner;
        this.timestamp = timestamp;
    }
}
