/*
 * Turns chat records and location events into rows for a GeoFireAdapter. Messages for a key that
 * enters range, is too far, connects or disconnects are built as Chat entries with no author and
 * the current time. bindMessageView shows an author prefix only for authored messages, in red for
 * the current user and blue for everyone else. insertSorted keeps the list ordered by each item's
 * sorter value.
 */
package com.jalvanex.abeauto.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.model.Chat;
import com.firebase.client.Firebase;
import com.firebase.geofire.GeoFire;

import java.util.List;

public final class ChatAdapter extends GeoFireAdapter<Chat> {
    /**
     * The key is formatted into the localized in-range text; the null author marks the entry as an
     * event line, which is shown without an author prefix.
     */
    @Override
    protected final Chat createEnteredMessage(String key) {
        return new Chat(this.context.getString(R.string.user_in_range, key), null, System.currentTimeMillis());
    }

    private String currentUser;
    private Context context;

    @Override
    protected final void bindMessageView(View view, Chat chat) {
        // TextUtils.isEmpty covers both a null and an empty author, so event messages hide the
        // author view.
        if (TextUtils.isEmpty(chat.getAuthor())) {
            ((TextView) view.findViewById(R.id.author)).setVisibility(View.GONE);
        } else {
            TextView author = (TextView) view.findViewById(R.id.author);
            author.setVisibility(View.VISIBLE);
            author.setText(chat.getAuthor() + ": ");

            // The colour is set in both branches because row views are recycled and would
            // otherwise keep the previous row's colour.
            if (chat.getAuthor() != null && chat.getAuthor().equals(this.currentUser)) {
                author.setTextColor(Color.RED);
            } else {
                author.setTextColor(Color.BLUE);
            }
        }
        ((TextView) view.findViewById(R.id.message)).setText(chat.getMessage());
    }

    /**
     * Scans for the first item with a larger sorter and inserts before it, so items with equal
     * sorters keep their arrival order: with sorters 10, 20, 20, 30, a new 20 is inserted at index
     * 3.
     */
    @Override
    protected final void insertSorted(List<Chat> list, Chat e) {
        long sorterEvent = e.getSorter();
        int i;
        for (i = 0; i < list.size(); i++) {
            long sorter = list.get(i).getSorter();
            if (sorter > sorterEvent) {
                break;
            }
        }
        list.add(i, e);
    }

    @Override
    protected final Chat createFarMessage(String key) {
        return new Chat(this.context.getString(R.string.user_too_far, key), null, System.currentTimeMillis());
    }

    @Override
    protected final Chat createDisconnectedMessage(String key) {
        // TextUtils.equals accepts null on either side; the current user gets its own wording.
        if (TextUtils.equals(this.currentUser, key)) {
            return new Chat(this.context.getString(R.string.this_user_disconnected, key), null, System.currentTimeMillis());
        } else {
            return new Chat(this.context.getString(R.string.user_disconnected, key), null, System.currentTimeMillis());
        }
    }

    @Override
    protected final Chat createConnectedMessage(String key) {
        if (TextUtils.equals(this.currentUser, key)) {
            return new Chat(this.context.getString(R.string.this_user_connected, key), null, System.currentTimeMillis());
        } else {
            return new Chat(this.context.getString(R.string.user_connected, key), null, System.currentTimeMillis());
        }
    }

    /**
     * userId goes to the base class as the path under which the location is written; context
     * resolves strings, and activity supplies the layout inflater.
     */
    public ChatAdapter(Context context, Firebase ref, GeoFire geoFire, String userId, Activity activity, String currentUser) {
        super(ref, geoFire, userId, Chat.class, activity);
        this.currentUser = currentUser;
        this.context = context;
    }

}
