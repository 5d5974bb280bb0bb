/*
 * Turns Firebase child events into ChildDataCallback calls, converting each snapshot to modelClass
 * and passing on its key. Added, changed and moved events pass the converted value. A removed
 * event passes only the key. A moved event is the only one that passes the previous sibling's key;
 * the others drop it. Cancellation is only logged, so the callback is not told that updates have
 * stopped.
 */
package com.jalvanex.abeauto.chat;

import android.util.Log;

import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;

public final class ChildEventHandler<T> implements ChildEventListener {


    private final Class<T> modelClass;

    /**
     * Raw type, so the converted T reaches the callback without a generic check.
     */
    private ChildDataCallback callback;

    public ChildEventHandler(Class<T> modelClass, ChildDataCallback callback) {
        this.modelClass = modelClass;
        this.callback = callback;
    }

    @Override
    public final void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
        Log.e("FirebaseChildEvent", "onChildAdded, mModelClass : " + modelClass + ", previousChildName :" + previousChildName);
        // No try block here, so a failed conversion throws out of this listener method.
        T value = dataSnapshot.getValue(modelClass);
        String key = dataSnapshot.getKey();
        callback.childAdded(key, value);
    }

    @Override
    public final void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
        Log.e("FirebaseChildEvent", "onChildChanged");
        T value = dataSnapshot.getValue(modelClass);
        String key = dataSnapshot.getKey();

        callback.childChanged(key, value);
    }

    @Override
    public final void onChildRemoved(DataSnapshot dataSnapshot) {
        Log.e("FirebaseChildEvent", "onChildRemoved");
        String key = dataSnapshot.getKey();

        callback.childRemoved(key);
    }

    @Override
    public final void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
        Log.e("FirebaseChildEvent", "onChildMoved");
        T value = dataSnapshot.getValue(modelClass);
        String key = dataSnapshot.getKey();
        callback.childMoved(key, value, previousChildName);
    }

    @Override
    public final void onCancelled(FirebaseError firebaseError) {
        Log.e("FirebaseChildEvent", "Listen was cancelled, no more updates will occur");
    }
}
