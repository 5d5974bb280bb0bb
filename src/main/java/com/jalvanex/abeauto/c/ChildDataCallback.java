package com.jalvanex.abeauto.c;

/**
 * The first argument is always the child's key; s2 in childMoved is the previous sibling's key, or
 * null.
 */
public interface ChildDataCallback<T> {
    void childChanged(String s, T value);

    void childMoved(String s, T value,String s2);

    void childAdded(String s, T value);

    void childRemoved(String s);

}
