/*
 * Stand-in for Volley's Cache (com.android.volley): entries of raw response bytes by key, each
 * with the time it expires.
 */
package com.android.volley;

public interface Cache {

    Entry get(String key);

    void put(String key, Entry entry);

    void clear();

    class Entry {
        /** The cached response body. */
        public byte[] data;
        /** When the entry expires, in ms since the epoch; a negative value never expires. */
        public long ttl;

        public boolean isExpired() {
            // Real Volley counts a negative ttl as expired.
            return ttl >= 0 && ttl < System.currentTimeMillis();
        }
    }
}
