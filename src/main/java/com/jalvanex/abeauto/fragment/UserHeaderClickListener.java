/*
 * Forwards a click on the left menu's user header to the fragment's MenuListener; with no listener
 * the click is dropped.
 */
package com.jalvanex.abeauto.fragment;

import android.view.View;

final class UserHeaderClickListener
implements View.OnClickListener {
	final LeftMenuFragment fragment;

	UserHeaderClickListener(LeftMenuFragment leftMenuFragment)
	{
		fragment = leftMenuFragment;
	}

	@Override
	public final void onClick(View view)
	{
		if (fragment.listener != null)
			fragment.listener.onUserHeaderClick();
	}
}
