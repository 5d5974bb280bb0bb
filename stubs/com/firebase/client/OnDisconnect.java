/*
 * Stand-in for the legacy Firebase client's OnDisconnect (com.firebase.client): a write the
 * database applies when this client goes offline.
 */
package com.firebase.client;

public class OnDisconnect {

    private final Firebase ref;

    OnDisconnect(Firebase ref) {
        this.ref = ref;
    }

    public void setValue(Object value) {
        Database.get().onDisconnect(ref.path, value);
    }
}
