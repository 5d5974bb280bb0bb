/*
 * Redraws the feed adapter on the UI thread after a failed query, leaving the elements unchanged.
 */
package com.jalvanex.abeauto.handler;

final class FeedErrorRunnable implements Runnable {

    final FeedQueryThread queryThread;

    FeedErrorRunnable(FeedQueryThread queryThread) {
        this.queryThread = queryThread;
    }

    @Override
    public final void run() {
        queryThread.feedHandler.feedAdapter.notifyDataSetChanged();
    }
}
