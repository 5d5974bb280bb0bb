/*
 * Observer that SwipeListFragment registers on its adapter. Each change refreshes the empty text
 * and refresh spinner, shows the list, and hides the load-more footer.
 */
package com.jalvanex.abeauto.fragment;

import android.database.DataSetObserver;
import android.view.View;

import com.jalvanex.abelib.util.ABELog;

final class ListDataObserver extends DataSetObserver {
    final SwipeListFragment listFragment;

    ListDataObserver(SwipeListFragment fragment) {
        listFragment = fragment;
    }

    @Override
    public final void onChanged() {
        ABELog.d(SwipeListFragment.TAG, "observer onChanged " + this);
        SwipeListFragment.updateUI(listFragment);
        listFragment.setListShown(true);
        // onScroll shows this footer when it requests more data; it is hidden here once data
        // arrives.
        listFragment.footer.setVisibility(View.GONE);
    }
}
