/*
 * Fires the left menu's show-case hook on the first global layout of its root view, then
 * unregisters itself so it runs once. If the stored ViewTreeObserver is no longer alive, it
 * fetches the root view's current observer and removes itself from that instead. API levels below
 * 16 only offer the older removeGlobalOnLayoutListener name.
 */
package com.jalvanex.abeauto.fragment;

import android.annotation.SuppressLint;

import com.jalvanex.abelib.util.ABELog;

final class LayoutReadyListener
implements android.view.ViewTreeObserver.OnGlobalLayoutListener {
	final LeftMenuFragment fragment;

	LayoutReadyListener(LeftMenuFragment leftMenuFragment)
	{
		fragment = leftMenuFragment;
	}

	@Override
	@SuppressLint("NewApi")
	public final void onGlobalLayout()
	{
		ABELog.d(LeftMenuFragment.TAG, "onGlobalLayout");
		fragment.onShowCaseReady();
		if (fragment.layoutObserver.isAlive())
		{
			if (android.os.Build.VERSION.SDK_INT < 16)
			{
				fragment.layoutObserver.removeGlobalOnLayoutListener(this);
			} else
			{
				fragment.layoutObserver.removeOnGlobalLayoutListener(this);
			}
		} else
		{
			fragment.layoutObserver = fragment.rootView.getViewTreeObserver();
			if (fragment.layoutObserver.isAlive())
				if (android.os.Build.VERSION.SDK_INT < 16)
				{
					fragment.layoutObserver.removeGlobalOnLayoutListener(this);
				} else
				{
					fragment.layoutObserver.removeOnGlobalLayoutListener(this);
				}
		}
	}
}
