/*
 * Base list fragment with pull-to-refresh, an empty view, and a spinner footer for loading more.
 * The handler given to onAttach must implement ListEventListener, and clicks, refreshes and
 * load-more requests go to it. The created flag is set at the end of onViewCreated and cleared
 * when the view is destroyed or the fragment detaches. Until it is set, setListAdapter does not
 * bind the adapter and setListShown only records the wanted visibility in shown. ListDataObserver
 * then turns each adapter change into a call to updateUI. Subclasses decide whether more data
 * exists and which empty message to show.
 */
package com.jalvanex.abeauto.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvanex.abeauto.R;
import com.jalvanex.abelib.adapter.ACustomListAdapter;
import com.jalvanex.abelib.fragmentHandler.ABaseFragmentHandler;
import com.jalvanex.abelib.util.ABELog;

public abstract class SwipeListFragment extends
        BaseListFragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    static final String TAG = SwipeListFragment.class
            .getCanonicalName();
    /**
     * Package-private so updateUI can reach it through the fragment argument.
     */
    TextView emptyText;
    private View progressContainer = null;
    private View listContainer = null;
    private View emptyContainer;
    private boolean created = false;
    private boolean shown = false;
    SwipeRefreshLayout swipeLayout;
    private ListEventListener listener;
    ACustomListAdapter adapter;
    /**
     * A FrameLayout holding a spinner, added as the list footer. onScroll shows it and
     * ListDataObserver hides it.
     */
    ViewGroup footer;
    /**
     * A new observer is made for each view; onDestroyView unregisters the current one.
     */
    private ListDataObserver dataObserver;

    /**
     * Requires a created view, because emptyText and swipeLayout come from onCreateView. A load
     * error shows the not-found text, and otherwise the subclass message is shown. The spinner
     * follows isRefreshingData.
     */
    static void updateUI(SwipeListFragment fragment) {
        if (fragment.adapter == null)
            ABELog.e(TAG, "updateUI, mListAdapter is null, NOT normal");
        else {
            if (fragment.adapter.hasEncounterErrorWhileLoadingData()) {
                fragment.emptyText.setText(R.string.user_data_not_found);
            } else {
                fragment.emptyText.setText(fragment.getEmptyMessageId());
            }
            if (fragment.adapter.isRefreshingData())
                fragment.swipeLayout.setRefreshing(true);
            else
                fragment.swipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void onAttach(ABaseFragmentHandler abasefragmenthandler) {
        ABELog.d(TAG, "counter, onAttach mCreated = " + created + ", " + this);
        // Rethrows with a message naming the listener type the handler was expected to provide.
        try {
            listener = (ListEventListener) abasefragmenthandler;
        } catch (ClassCastException classCastException) {
            throw new ClassCastException(
                    ABaseFragmentHandler.class.getCanonicalName() + " must extends " + getClass().getCanonicalName() + "_EventListener");
        }
    }

    /**
     * The superclass always receives the adapter, but it is bound to the observer only once the
     * view exists. A created view with a non-ACustomListAdapter fails the cast. A non-empty
     * adapter is notified at once so the observer runs updateUI and shows the list. An empty one
     * leaves visibility as last recorded.
     */
    @Override
    public void setListAdapter(ListAdapter listAdapter) {
        super.setListAdapter(listAdapter);
        ABELog.d(TAG, "counter, setListAdapter mCreated : " + created + " for :" + this);
        ABELog.e(TAG, "setListAdapter mcreated = " + created + ", " + this + ", mObserver : " + dataObserver + ", adapter : " + listAdapter);
        if (created) {
            adapter = (ACustomListAdapter) listAdapter;
            adapter.registerDataSetObserver(dataObserver);
            setListShown(shown);
            if (!adapter.isEmpty()) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ABELog.d(TAG, "counter, onCreate " + this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        ABELog.d(TAG, "counter, onCreateView " + this);
        // A new view starts unbound and hidden; onViewCreated sets created again.
        created = false;
        shown = false;
        dataObserver = new ListDataObserver(this);
        View layout = layoutInflater.inflate(R.layout.fragment_custom_list, viewGroup, false);
        progressContainer = layout.findViewById(R.id.progressContainer);
        progressContainer.setId(16711682);
        emptyContainer = layout.findViewById(R.id.internalEmptyContainer);
        emptyContainer.setVisibility(View.GONE);
        emptyText = (TextView) layout.findViewById(R.id.internalEmptyText);
        listContainer = layout.findViewById(R.id.listContainer);
        listContainer.setId(16711683);
        swipeLayout = (SwipeRefreshLayout) layout.findViewById(R.id.swipe_layout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(new int[]{
                -14711628, -9620085, -9856512, -2911725});
        footer = new FrameLayout(getActivity());
        footer.addView(new ProgressBar(getActivity()));
        footer.setLayoutParams(new android.widget.AbsListView.LayoutParams(-1, -2));
        return layout;
    }

    /**
     * Always records the flag; before the view is created nothing else happens, and setListAdapter
     * later applies the stored value.
     */
    @Override
    public void setListShown(boolean listShown) {
        ABELog.d(TAG, "setListShown shown = " + listShown + ", created :" + created + ", " + this);
        shown = listShown;
        if (!created)
            return;
        else
            super.setListShown(listShown);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ABELog.d(TAG, "onViewCreated " + this);
        getListView().setDividerHeight(0);
        getListView().setEmptyView(emptyContainer);
        getListView().addFooterView(footer);
        getListView().setOnScrollListener(this);
        // Set last, so adapter binding and visibility calls take effect only once the list is
        // fully configured.
        created = true;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    /**
     * Pull-to-refresh is enabled only when the first child's top is at or below the list top, so
     * it does not compete with scrolling up. If getting the list throws IllegalStateException,
     * refresh is disabled.
     */
    @Override
    public void onScroll(AbsListView absListView, int i, int j, int k) {
        int listTopPadding;
        try {
            if (getListView() != null && getListView().getChildCount() != 0) {
                listTopPadding = getListView().getChildAt(0).getTop();
            } else {
                listTopPadding = 0;
            }
            swipeLayout.setEnabled(listTopPadding >= 0);
        } catch (IllegalStateException e) {
            swipeLayout.setEnabled(false);
        }
        // Fires when the last visible position reaches within two of the total, which counts the
        // footer row. For example, i=15, j=6, k=22 gives 21 >= 20, so it fires. Because the check
        // runs on every scroll callback, it can fire more than once while the end stays in view.
        if (k > 0 && i + j >= k - 2 && listener != null && hasMoreData()) {
            listener.onLoadMore();
            footer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        ABELog.e(TAG, "onDestroyView mcreated = " + created + ", " + this + ", mObserver = " + dataObserver);
        // Cleared first so adapter calls from here on are not bound to the departing view.
        created = false;
        getListView().setOnScrollListener(null);
        // This view's observer leaves with it; setListAdapter binds the next view's observer.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
            adapter = null;
        }
        super.onDestroyView();
    }

    /**
     * The adapter is usually already null after onDestroyView. Dropping the listener makes the
     * later click and refresh paths do nothing because of their null checks.
     */
    @Override
    public void onDestroy() {
        ABELog.d(TAG, "onDestroy");
        super.onDestroy();
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
            adapter = null;
            dataObserver = null;
        }
        listener = null;
    }

    @Override
    public void onDetach() {
        ABELog.d(TAG, "onDetach mCreated = " + created + ", " + this);
        // Cleared again in case the fragment detaches without its view being destroyed.
        created = false;
        super.onDetach();
    }

    /**
     * The position is passed straight to the adapter's getItem.
     */
    @Override
    public void onListItemClick(ListView listView, View v, int i, long l) {
        if (listener != null) {
            listener.onItemClick(adapter.getItem(i), i);
        }
    }

    @Override
    public final void onRefresh() {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * Gates onLoadMore in onScroll; false stops further load-more requests.
     */
    public abstract boolean hasMoreData();

    /**
     * String resource shown in the empty view when the adapter reports no load error.
     */
    public abstract int getEmptyMessageId();
}
