/*
 * Callbacks from SwipeListFragment to its handler: an item click with the item and its position,
 * pull-to-refresh, and a request for more data near the end of the list.
 */
package com.jalvanex.abeauto.fragment;

public interface ListEventListener {
    void onItemClick(Object obj, int i);

    void onRefresh();

    void onLoadMore();
}
