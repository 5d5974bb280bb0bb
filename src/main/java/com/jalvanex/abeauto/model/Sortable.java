package com.jalvanex.abeauto.model;

/**
 * Item ordered by a sorter value
 *
 * @param <T> the type of sorter
 */
public interface Sortable<T> {
    /**
     * Value the item is ordered by; callers compare these.
     */
    T getSorter();
}
