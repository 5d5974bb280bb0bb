package com.jalvanex.abeauto.handler;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Menu;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.adapter.FeedAdapter;
import com.jalvanex.abeauto.fragment.FeedListFragment;
import com.jalvanex.abeauto.fragment.ListEventListener;
import com.jalvanex.abelib.fragment.IBaseFragment;
import com.jalvanex.abelib.fragmentHandler.ABaseFragmentHandler;
import com.jalvanex.abelib.model.FeedElement;
import com.jalvanex.abelib.showcase.Showcase;
import com.jalvanex.abelib.util.ABELog;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed screen: pages through public posts on a background thread and appends them to feedElements,
 * which the adapter wraps.
 */
public class FeedFragmentHandler extends ABaseFragmentHandler implements ListEventListener {

    static final String TAG = FeedFragmentHandler.class.getCanonicalName();

    List<FeedElement> feedElements;
    /** Setting (a system property) that points the Google+ client at another server. */
    static final String ROOT_URL_SETTING = "abe.plus.rootUrl";
    com.google.api.client.http.HttpTransport httpTransport;
    static final com.google.api.client.json.JsonFactory jsonFactory = com.google.api.client.json.gson.GsonFactory.getDefaultInstance();
    com.google.api.services.plus.Plus plusClient;
    String nextPageToken;
    FeedAdapter feedAdapter;
    /* used to avoid multiple request when user scroll
       really quickly
      */
    private String lastPageToken;
    private Thread queryThread;

    public void onCreate(IBaseFragment fragment) {
        ABELog.d(TAG, "onCreate");
        ((FeedListFragment) fragment).setListAdapter(feedAdapter);
    }

    public FeedFragmentHandler(FeedListFragment fragment) {

        super(fragment);

        ABELog.d(TAG, "FeedFragmentHandler ctr");
        this.feedElements = new ArrayList<>();
        // The adapter wraps feedElements, which only FeedAddRunnable appends to, on the UI thread.
        this.feedAdapter = new FeedAdapter(getApplicationContext(), feedElements);
    }

    public void onDispatchPrepareOptionMenu(Menu menu){

    }

    public int getTitle() {
        return R.string.left_menu_feed;
    }

    @Override
    public Showcase buildShowCase() {
        return null;
    }

    @Override
    public void onInitInnerFragment(Fragment fragment) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        // queries Google Plus unless this page token was already requested
        queryFeed();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {
        // The interrupt makes the thread skip any remaining items; a partial page is still posted.
        this.queryThread.interrupt();
    }

    @Override
    public void onDestroy(){
        this.queryThread.interrupt();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, boolean popBackStackRequested) {

    }

    @Override
    public final void onItemClick(Object item, int position) {

    }

    @Override
    public final void onRefresh() {

    }

    @Override
    public final void onLoadMore() {

        ABELog.d(TAG, "onListBottomAlmostReached");

        queryFeed();
    }

    private void queryFeed(){

        // Queries when no query runs and the next token differs from the one last requested, which
        // stops repeated loads of the same page. With last "A" and next "A" nothing is sent; with
        // next "B" a query starts. A null next token queries the first page only while nothing
        // has been loaded; after the last page it sends nothing.
        if((queryThread == null || !queryThread.isAlive())
                && (nextPageToken == null ? feedElements.isEmpty() : !nextPageToken.equals(lastPageToken))) {

            lastPageToken = nextPageToken;

            queryThread = new FeedQueryThread(this);
            queryThread.start();
        }
    }
}
