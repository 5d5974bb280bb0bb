/*
 * Relays `ViewPager` events to the tab layout. During scrolls it moves the strip's indicator and
 * scrolls the tab row; on selection it snaps both, but only when idle. Every event is also
 * forwarded to `pageChangeListener`, if one is set.
 */
package com.jalvanex.abeauto.view;

import android.support.v4.view.ViewPager;
import android.view.View;

final class TabPageChangeListener implements ViewPager.OnPageChangeListener {

	private int scrollState;
	final SlidingTabLayout tabLayout;

	TabPageChangeListener(SlidingTabLayout tablayout) {
		tabLayout = tablayout;
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		int tabCount = tabLayout.tabStrip.getChildCount();

		// Guards `onDraw`, which needs a valid child index.
		if (tabCount == 0 || position < 0 || position >= tabCount)
			return;

		tabLayout.tabStrip.setPositionOffset(position, positionOffset);

		View tab = tabLayout.tabStrip.getChildAt(position);
		// Scroll by the same fraction of the current tab's width: width 200 at offset 0.3 gives 60
		// px.
		int scrollOffset = tab != null ? (int) (tab.getWidth() * positionOffset) : 0;

		tabLayout.scrollToTab(position, scrollOffset);

		if (tabLayout.pageChangeListener != null) {
			tabLayout.pageChangeListener.onPageScrolled(position,
					positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		scrollState = state;

		if (tabLayout.pageChangeListener != null) {
			tabLayout.pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public final void onPageSelected(int position) {
		// State 0 is idle. During a drag or settle, `onPageScrolled` already positions the
		// indicator, so it is snapped only here.
		if (scrollState == 0) {
			tabLayout.tabStrip.setPositionOffset(position, 0.0F);
			tabLayout.scrollToTab(position, 0);
		}

		if (tabLayout.pageChangeListener != null) {
			tabLayout.pageChangeListener.onPageSelected(position);
		}
	}
}
