package com.jalvanex.abeauto.fragment;

/**
 * Told the index of each page selected in AlertViewPagerFragment's pager.
 */
public interface PageSelectionListener {

	void onPageSelected(int mId);
}
