/*
 * Stand-in for the legacy Firebase client's DataSnapshot (com.firebase.client): the data at one
 * place of the tree, as maps, lists, Longs, Doubles, Booleans and Strings, or as a bean.
 */
package com.firebase.client;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> valueType) {
        return Database.toBean(value, valueType);
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }
}
