/*
 * Mutable pair of a key and a typed value that also keeps the CreateNewPoiActivity passed to its
 * constructor.
 */
package com.jalvanex.abeauto.activity;

public final class NameValuePair<T> {

    final CreateNewPoiActivity activity;

    public String key;

    public T value;

    public NameValuePair(final CreateNewPoiActivity parent, final String k, final T v) {
        activity = parent;
        key = k;
        value = v;
    }
}
