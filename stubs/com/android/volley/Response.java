/*
 * Stand-in for Volley's Response (com.android.volley): a parsed result with the cache entry to
 * store, or an error. The app's fork also builds an empty success with the no-argument
 * constructor.
 */
package com.android.volley;

/**
 * Volley's Response also has an intermediate flag for responses with more to come.
 */
public class Response<T> {

    public final T result;
    public final Cache.Entry cacheEntry;
    public final VolleyError error;

    /** A success with no result and nothing to cache. */
    public Response() {
        this(null, null, null);
    }

    private Response(T result, Cache.Entry cacheEntry, VolleyError error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry, null);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(null, null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
