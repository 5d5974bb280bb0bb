/*
 * Stand-in for Volley's NetworkDispatcher (com.android.volley): runs a request on its thread,
 * parses what it read, stores the cache entry it gives, and posts the result.
 */
package com.android.volley;

import java.util.concurrent.BlockingQueue;

public class NetworkDispatcher extends Thread {

    private final BlockingQueue<Request<?>> mQueue;
    private final Cache mCache;
    private final ExecutorDelivery mDelivery;
    private volatile boolean mQuit = false;

    public NetworkDispatcher(BlockingQueue<Request<?>> queue, BlockingQueue<Request<?>> cacheQueue,
                             ExecutorDelivery delivery, Cache cache) {
        mQueue = queue;
        mDelivery = delivery;
        mCache = cache;
    }

    public void quit() {
        mQuit = true;
        interrupt();
    }

    @Override
    public void run() {
        while (!mQuit) {
            Request<?> request;
            try {
                request = mQueue.take();
            } catch (InterruptedException e) {
                continue;
            }
            dispatch(request);
        }
    }

    private <T> void dispatch(Request<T> request) {
        if (request.isCanceled()) {
            return;
        }
        try {
            Response<T> response = request.parseNetworkResponse(request.performRequest());
            if (response.isSuccess() && request.shouldCache() && response.cacheEntry != null && mCache != null && request.getCacheKey() != null) {
                mCache.put(request.getCacheKey(), response.cacheEntry);
            }
            mDelivery.postResponse(request, response);
        } catch (VolleyError error) {
            // Volley first passes the error through the request's parseNetworkError; this stub
            // posts it unchanged.
            mDelivery.postError(request, error);
        } catch (RuntimeException e) {
            mDelivery.postError(request, new VolleyError(e));
        }
    }
}
