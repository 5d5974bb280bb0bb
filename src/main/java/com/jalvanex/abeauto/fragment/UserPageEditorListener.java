/*
 * Finishes nickname editing on the username field. When the keyboard's Done action fires, it hides
 * the keyboard and hands the text to the fragment's listener through onNameSelected. It then locks
 * the field again with the same non-focusable, non-clickable, TYPE_NULL state UserPageFragment
 * sets in onCreateView.
 */
package com.jalvanex.abeauto.fragment;

import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.jalvanex.abelib.util.ABELog;

final class UserPageEditorListener implements TextView.OnEditorActionListener {
    final UserPageFragment owner;

    UserPageEditorListener(UserPageFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        ABELog.d(UserPageFragment.TAG, "onEditorAction actionId : " + actionId);
        // make what should happen when user enter his nickname
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            final InputMethodManager imm = (InputMethodManager) owner.getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(owner.usernameEditText.getWindowToken(), 0);
            owner.listener.onNameSelected(owner.usernameEditText.getText().toString());
            // disable nickname editing
            owner.usernameEditText.setFocusable(false);
            owner.usernameEditText.setClickable(false);
            owner.usernameEditText.setInputType(InputType.TYPE_NULL);
        }
        // Returning false reports the action as unhandled, so the editor's default handling still
        // runs.
        return false;
    }
}
