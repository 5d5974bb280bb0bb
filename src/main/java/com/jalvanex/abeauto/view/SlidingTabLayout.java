/*
 * Builds one tab view per adapter page inside a SlidingTabStrip and scrolls horizontally so the
 * selected tab sits near the left edge. setViewPager wires the pager to a TabPageChangeListener
 * and every tab to one shared TabClickListener, and both hold this layout; scrollToTab is the
 * scroll step they can drive. Tabs are built only in setViewPager, so tabViewLayoutId and
 * tabViewTextViewId must be set before it is called.
 */
package com.jalvanex.abeauto.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

/**
 * The strip of tabs over a ViewPager: one tab per page, titled with the page title; a tap selects
 * the page, and the strip follows the pager as it scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	final SlidingTabStrip tabStrip;
	ViewPager viewPager;
	ViewPager.OnPageChangeListener pageChangeListener;
	/** Layout of a tab, and the id of its title in it; 0 makes plain text tabs. */
	public int tabViewLayoutId;
	public int tabViewTextViewId;
	/**
	 * The gap left before a selected tab that is not at rest on the first position: 24 dp in
	 * pixels.
	 */
	private final int titleOffset;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		// For example, a density of 2.0 gives 48 px.
		titleOffset = (int) (24 * getResources().getDisplayMetrics().density);
		tabStrip = new SlidingTabStrip(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/** The listener also told of the pager's page changes. */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	public void setViewPager(ViewPager pager) {
		// Old tabs are removed even when pager is null, which leaves the strip empty.
		tabStrip.removeAllViews();
		viewPager = pager;
		if (pager != null) {
			// Replaces the listener set on the pager by any earlier call to this method.
			pager.setOnPageChangeListener(new TabPageChangeListener(this));
			PagerAdapter adapter = pager.getAdapter();
			View.OnClickListener tabClickListener = new TabClickListener(this);
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				View tabView;
				TextView title;
				if (tabViewLayoutId != 0) {
					tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
					// With a custom layout, tabViewTextViewId must name a TextView in that layout;
					// otherwise title is null and setText throws.
					title = (TextView) tabView.findViewById(tabViewTextViewId);
				} else {
					title = new TextView(getContext());
					tabView = title;
				}
				title.setText(adapter.getPageTitle(i));
				tabView.setOnClickListener(tabClickListener);
				tabStrip.addView(tabView);
			}
		}
	}

	final void scrollToTab(int tabIndex, int positionOffset) {
		View selectedChild = tabStrip.getChildAt(tabIndex);
		if (selectedChild != null) {
			int targetScrollX = selectedChild.getLeft() + positionOffset;
			// The first tab at rest stays flush at 0; every other case backs off by titleOffset.
			// For example, tab left 300, offset 20 and titleOffset 48 give a scrollX of 272.
			if (tabIndex > 0 || positionOffset > 0) {
				targetScrollX -= titleOffset;
			}
			scrollTo(targetScrollX, 0);
		}
	}
}
