/*
 * A swipe list that never reports more data and shows the no-POI-added message.
 */
package com.jalvanex.abeauto.fragment;

import com.jalvanex.abeauto.R;

public class NoPoiEmptyState extends SwipeListFragment {
    @Override
    public final boolean hasMoreData() {
        return false;
    }

    @Override
    public final int getEmptyMessageId() {
        return R.string.no_poi_added;
    }
}
