/*
 * Makes the user page's name field editable on click: it restores focusability, sets a text input
 * type, focuses the field and asks the input method manager to show the soft keyboard for it.
 */
package com.jalvanex.abeauto.fragment;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jalvanex.abelib.util.ABELog;

final class EditNameClickListener
implements View.OnClickListener {
	final UserPageFragment fragment;

	EditNameClickListener(UserPageFragment userPageFragment)
	{
		fragment = userPageFragment;
	}

	@Override
	public final void onClick(View view)
	{
		ABELog.d(UserPageFragment.TAG, "mUserEditNameButton onKey");
		fragment.usernameEditText.setFocusable(true);
		fragment.usernameEditText.setFocusableInTouchMode(true);
		// 1 is InputType.TYPE_CLASS_TEXT, plain text input.
		fragment.usernameEditText.setInputType(1);
		fragment.usernameEditText.requestFocus();
		((InputMethodManager)fragment.getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(fragment.usernameEditText, 0);
	}
}
