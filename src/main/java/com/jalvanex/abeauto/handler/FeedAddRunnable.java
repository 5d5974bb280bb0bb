/*
 * Runs on the UI thread to append a finished page of feed elements to the handler's list and
 * redraw its adapter, so the list is only changed on that thread.
 */
package com.jalvanex.abeauto.handler;

import com.jalvanex.abelib.util.ABELog;

import java.util.List;

final class FeedAddRunnable implements Runnable {

    final FeedQueryThread queryThread;
    final List feeds;

    FeedAddRunnable(FeedQueryThread queryThread, List feeds) {
        this.queryThread = queryThread;
        this.feeds = feeds;
    }

    @Override
    public final void run() {

        ABELog.d(FeedFragmentHandler.TAG, "query done, notify adapter");

        queryThread.feedHandler.feedElements.addAll(feeds);
        queryThread.feedHandler.feedAdapter.notifyDataSetChanged();

    }
}
