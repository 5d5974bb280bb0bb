/*
 * Redraws the feed adapter on the UI thread after a network I/O failure, leaving the elements
 * unchanged.
 */
package com.jalvanex.abeauto.handler;

final class FeedIoErrorRunnable implements Runnable {

    final FeedQueryThread queryThread;

    FeedIoErrorRunnable(FeedQueryThread queryThread) {
        this.queryThread = queryThread;
    }

    @Override
    public final void run() {
        queryThread.feedHandler.feedAdapter.notifyDataSetChanged();
    }
}
