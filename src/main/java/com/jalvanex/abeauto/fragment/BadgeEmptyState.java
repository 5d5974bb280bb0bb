/*
 * A swipe list that never reports more data and shows the empty badge list message.
 */
package com.jalvanex.abeauto.fragment;

import com.jalvanex.abeauto.R;

public class BadgeEmptyState extends SwipeListFragment {
    @Override
    public final boolean hasMoreData() {
        return false;
    }

    @Override
    public final int getEmptyMessageId() {
        return R.string.badge_empty_list;
    }
}
