/*
 * Stand-in for Volley's RequestQueue (com.android.volley). The app builds and starts the
 * dispatchers itself (DownloadService), so the queue's parts are open to it.
 */
package com.android.volley;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestQueue {

    private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

    private final AtomicInteger mSequenceGenerator = new AtomicInteger();

    public final PriorityBlockingQueue<Request<?>> mCacheQueue = new PriorityBlockingQueue<Request<?>>();
    public final PriorityBlockingQueue<Request<?>> mNetworkQueue = new PriorityBlockingQueue<Request<?>>();
    public final Cache mCache;
    public final ExecutorDelivery mDelivery;
    public final NetworkDispatcher[] mDispatchers;
    public CacheDispatcher mCacheDispatcher;

    public RequestQueue(Cache cache) {
        mCache = cache;
        mDelivery = ExecutorDelivery.onMainLooper(cache);
        mDispatchers = new NetworkDispatcher[DEFAULT_NETWORK_THREAD_POOL_SIZE];
    }

    /** Stops the dispatchers. */
    public void stop() {
        if (mCacheDispatcher != null) {
            mCacheDispatcher.quit();
        }
        for (NetworkDispatcher dispatcher : mDispatchers) {
            if (dispatcher != null) {
                dispatcher.quit();
            }
        }
    }

    /**
     * Queues a request: through the cache when it may be cached and no forced call is asked,
     * straight to the network otherwise.
     */
    public <T> Request<T> add(Request<T> request) {
        // Volley also records the request in its set of current requests and links the request to
        // the queue; this stub keeps neither.
        request.setSequence(mSequenceGenerator.incrementAndGet());
        mDelivery.postStart(request);
        if (!request.shouldCache() || request.shouldForceAPIrequest()) {
            mNetworkQueue.add(request);
        } else {
            mCacheQueue.add(request);
        }
        return request;
    }
}
