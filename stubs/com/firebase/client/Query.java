/*
 * Stand-in for the legacy Firebase client's Query (com.firebase.client): listens to a place of the
 * in-process database; listeners hear the current data at once, then each change below it, on the
 * main thread.
 */
package com.firebase.client;

public class Query {

    final String path;
    final int limitToLast;

    Query(String path, int limitToLast) {
        this.path = path;
        this.limitToLast = limitToLast;
    }

    /**
     * A limit of zero or less means no limit here; the real client throws on it.
     */
    public Query limitToLast(int limit) {
        return new Query(path, limit);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Database.get().listen(this, listener);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        Database.get().listen(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        Database.get().unlisten(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        Database.get().unlisten(path, listener);
    }
}
