/*
 * Stand-in for Volley's CacheDispatcher (com.android.volley): answers a request from the cache
 * while its entry has not expired, and hands it to the network queue otherwise.
 */
package com.android.volley;

import java.util.concurrent.BlockingQueue;

public class CacheDispatcher extends Thread {

    private final BlockingQueue<Request<?>> mCacheQueue;
    private final BlockingQueue<Request<?>> mNetworkQueue;
    private final Cache mCache;
    private final ExecutorDelivery mDelivery;
    private volatile boolean mQuit = false;

    public CacheDispatcher(BlockingQueue<Request<?>> cacheQueue, BlockingQueue<Request<?>> networkQueue,
                           Cache cache, ExecutorDelivery delivery) {
        mCacheQueue = cacheQueue;
        mNetworkQueue = networkQueue;
        mCache = cache;
        mDelivery = delivery;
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
                request = mCacheQueue.take();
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
        String key = request.getCacheKey();
        Cache.Entry entry = mCache == null || key == null ? null : mCache.get(key);
        // Volley also delivers an entry that is past its soft ttl and then refreshes it over the
        // network; entries here have no soft ttl.
        if (entry == null || entry.isExpired()) {
            mNetworkQueue.add(request);
            return;
        }
        try {
            mDelivery.postResponse(request, request.parseNetworkResponse(new NetworkResponse(entry.data)));
        } catch (RuntimeException e) {
            mDelivery.postError(request, new VolleyError(e));
        }
    }
}
