/*
 * Watches the Firebase connection flag for the chat handler. It copies each change into the
 * ChatFragment's connected field and refreshes its visibility, and on each reconnect it publishes
 * the user's presence with writes the server applies when the client drops.
 */
package com.jalvanex.abeauto.handler;

import com.jalvanex.abeauto.fragment.ChatFragment;
import com.jalvanex.abelib.util.ABELog;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ServerValue;
import com.firebase.client.ValueEventListener;

final class ConnectionListener implements ValueEventListener
{
    final ChatFragmentHandler handler;
    final Firebase connectionRef;
    final Firebase lastOnlineRef;

    ConnectionListener(final ChatFragmentHandler handler, final Firebase connectionRef, final Firebase lastOnlineRef) {
        this.handler = handler;
        this.connectionRef = connectionRef;
        this.lastOnlineRef = lastOnlineRef;
    }

    @Override
    public void onCancelled(final FirebaseError firebaseError) {
    }

    @Override
    public void onDataChange(final DataSnapshot dataSnapshot) {
        final boolean b = (Boolean)dataSnapshot.getValue();
        ABELog.d("ChatFragmentHandler", "onDataChange, connected :" + b);
        // The fragment may already be gone when the event arrives; presence is still written in
        // that case.
        if(this.handler.getFragment() != null)
        {
            final ChatFragment fragment = (ChatFragment)this.handler.getFragment();
            ABELog.d("ChatMainFragmentContainer", "connectionToFirebaseChanged connected : " + b);
            fragment.connected = b;
            fragment.updateVisibility();
        }

        // Mark the user online and let the server record the disconnect
        if (b)
        {
            this.connectionRef.setValue(true);
            // onDisconnect writes are stored on the server and run when this client's link drops,
            // so lastOnline gets the server's time and connection returns to false. They fire
            // once, so each reconnect registers them again.
            this.lastOnlineRef.onDisconnect().setValue(ServerValue.TIMESTAMP);
            this.connectionRef.onDisconnect().setValue(false);
        }
    }
}
