/*
 * Scrolls the chat list to its last item whenever the adapter reports a data change.
 */
package com.jalvanex.abeauto.fragment;

import android.database.DataSetObserver;

final class ChatScrollObserver extends DataSetObserver {
    final ChatFragment fragment;

    ChatScrollObserver(ChatFragment chatFragment) {
        this.fragment = chatFragment;
    }

    @Override
    public final void onChanged() {
        super.onChanged();
        // The count is read after the change, so the newest message is selected.
        this.fragment.listView.setSelection(this.fragment.chatAdapter.getCount() - 1);
    }
}
