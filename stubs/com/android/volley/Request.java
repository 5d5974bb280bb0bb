/*
 * Stand-in for the app's modified Volley Request (com.android.volley): a request runs itself
 * (performRequest) instead of going through a Network, and is told when it starts and, with the
 * cache, just before its response is posted.
 */
package com.android.volley;

public abstract class Request<T> implements Comparable<Request<T>> {

    private boolean mShouldCache = true;
    private boolean mShouldForceAPIrequest = false;
    private volatile boolean mCanceled = false;
    private int mSequence;

    /** Runs the request and returns what it read. Called on a worker thread. */
    public abstract NetworkResponse performRequest() throws VolleyError;

    /** Parses the bytes, from the network or the cache. Called on a worker thread. */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResponse(T response);

    protected void deliverStart() {
    }

    /**
     * Volley's deliverError passes the error to the error listener; this one does nothing.
     */
    protected void deliverError(VolleyError error) {
    }

    /** Called on the main thread with the queue's cache, before the response is delivered. */
    protected void onBeforePostResponse(Response<?> response, Cache cache) {
    }

    /** The key of the request's cache entry; null when it has none. */
    protected abstract String getCacheKey();

    public void setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
    }

    public boolean shouldCache() {
        return mShouldCache;
    }

    /** The project's addition: when true, the cache is not looked up, and the request runs. */
    public void setShouldForceAPIrequest(boolean force) {
        mShouldForceAPIrequest = force;
    }

    public boolean shouldForceAPIrequest() {
        return mShouldForceAPIrequest;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    final void setSequence(int sequence) {
        mSequence = sequence;
    }

    @Override
    public int compareTo(Request<T> other) {
        // Volley compares priority before sequence; with no priority here, the queues take
        // requests in the order they were added.
        return mSequence - other.mSequence;
    }
}
