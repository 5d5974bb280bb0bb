/*
 * Turns each data-change notification into an empty message, with what 0, on the fragment's
 * main-thread handler, which then redraws the alert description.
 */
package com.jalvanex.abeauto.fragment;

import android.database.DataSetObserver;

final class DescriptionObserver
extends DataSetObserver
{
	final AlertDescriptionFragment fragment;

	DescriptionObserver(AlertDescriptionFragment alertDescriptionFragment)
	{
		super();
		fragment = alertDescriptionFragment;
	}

	@Override
	public final void onChanged()
	{
		fragment.updateHandler.sendEmptyMessage(0);
	}
}
