package com.jalvanex.abeauto.chat;

/**
 * The first argument is always the child's key; previousKey in childMoved is the previous sibling's
 * key, or null.
 */
public interface ChildDataCallback<T> {
    void childChanged(String key, T value);

    void childMoved(String key, T value, String previousKey);

    void childAdded(String key, T value);

    void childRemoved(String key);

}
