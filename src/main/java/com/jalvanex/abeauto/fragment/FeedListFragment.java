/*
 * Feed list on top of SwipeListFragment. It always reports more data, so scrolling near the end
 * keeps requesting further pages, and it supplies the feed's own empty-list message.
 */
package com.jalvanex.abeauto.fragment;

import android.os.Bundle;
import android.view.View;

import com.jalvanex.abeauto.R;

public final class FeedListFragment extends SwipeListFragment {

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    @Override
    public final boolean hasMoreData() {
        return true;
    }

    @Override
    public final int getEmptyMessageId() {
        return R.string.feed_empty_list;
    }

}
