/*
 * Base list adapter that also reports whether its data is refreshing or failed to load.
 */
package com.jalvanex.abelib.adapter;

import android.widget.BaseAdapter;

public abstract class ACustomListAdapter extends BaseAdapter {
	public abstract boolean isRefreshingData();
	public abstract boolean hasEncounterErrorWhileLoadingData();
	
}
