/*
 * Click listener for ShareFragment's share button that delegates each click to the fragment's
 * onShareClick.
 */
package com.jalvanex.abeauto.fragment;

import android.view.View;

final class ShareButtonClickListener implements View.OnClickListener {
	final ShareFragment fragment;

	ShareButtonClickListener(ShareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.onShareClick();
	}
}
