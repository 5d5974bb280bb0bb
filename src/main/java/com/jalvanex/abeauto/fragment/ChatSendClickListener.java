/*
 * Handles the send button: it passes the input text, even when empty, to the fragment's callback
 * and then clears the field.
 */
package com.jalvanex.abeauto.fragment;

import android.view.View;

final class ChatSendClickListener implements View.OnClickListener {
    final ChatFragment fragment;

    ChatSendClickListener(ChatFragment chatFragment) {
        this.fragment = chatFragment;
    }

    @Override
    public final void onClick(View v) {
        String text = fragment.inputField.getText().toString();
        this.fragment.callback.onStringValue(text);
        this.fragment.inputField.setText("");
    }
}
