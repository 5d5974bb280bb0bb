package com.jalvanex.abeauto.fragment;

import com.jalvanex.abelib.adapter.SampleItem;

/**
 * Receives the left menu's events: a click on the user header, or a chosen item.
 */
public interface MenuListener {

	void onUserHeaderClick();

	void onItemSelected(SampleItem sampleItem);
}
