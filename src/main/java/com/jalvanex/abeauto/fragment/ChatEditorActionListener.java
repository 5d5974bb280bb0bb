/*
 * Sends the chat input's text through the fragment's callback when Enter is pressed down, then
 * empties the field.
 */
package com.jalvanex.abeauto.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class ChatEditorActionListener implements TextView.OnEditorActionListener {
    final ChatFragment fragment;

    ChatEditorActionListener(ChatFragment chatFragment) {
        this.fragment = chatFragment;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_NULL is the action id for Enter with no set IME action; checking for key-down alone
        // avoids sending again on key-up.
        if (actionId == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_DOWN) {
            String text = fragment.inputField.getText().toString();
            fragment.callback.onStringValue(text);
            fragment.inputField.setText("");
        }

        // Every editor action is reported as handled.
        return true;
    }
}
