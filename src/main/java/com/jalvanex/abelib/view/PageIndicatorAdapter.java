/*
 * Holds the two values a PageIndicator reads and broadcasts their changes to registered observers.
 */
package com.jalvanex.abelib.view;

import android.database.DataSetObservable;

/**
 * The state a PageIndicator shows: the current page and whether it is visible. Call notifyChanged
 * after changing it.
 */
public class PageIndicatorAdapter extends DataSetObservable {

	public boolean isVisible;
	/**
	 * Zero-based index that each dot is compared with.
	 */
	public int mCurrentPage;
}
