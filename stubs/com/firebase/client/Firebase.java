/*
 * Stand-in for the legacy Firebase client's Firebase reference (com.firebase.client). It works on
 * one in-process database instead of Firebase's servers; the URL's path names the place.
 */
package com.firebase.client;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

public class Firebase extends Query {

    private static final AtomicInteger PUSH_COUNTER = new AtomicInteger();

    /**
     * Any string is accepted, unlike the real client, which rejects an invalid Firebase URL.
     */
    public Firebase(String url) {
        this(Database.normalize(pathOf(url)), true);
    }

    private Firebase(String path, boolean normalized) {
        super(path, 0);
    }

    private static String pathOf(String url) {
        int scheme = url.indexOf("://");
        int slash = scheme < 0 ? 0 : url.indexOf('/', scheme + 3);
        return slash < 0 ? "" : url.substring(slash);
    }

    public static void setAndroidContext(Context context) {
    }

    public static void goOnline() {
        Database.get().setOnline(true);
    }

    public static void goOffline() {
        Database.get().setOnline(false);
    }

    public Firebase child(String pathString) {
        return fromPath(path + "/" + pathString);
    }

    public Firebase getRoot() {
        return fromPath("");
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** A new child whose key sorts after every key pushed before it. */
    public Firebase push() {
        // Real push ids are 20 characters, an encoded time followed by random ones.
        return child(String.format("-%013d%06d", System.currentTimeMillis(), PUSH_COUNTER.incrementAndGet()));
    }

    public void setValue(Object value) {
        Database.get().set(path, value);
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect(this);
    }

    private static Firebase fromPath(String path) {
        return new Firebase(Database.normalize(path), true);
    }
}
