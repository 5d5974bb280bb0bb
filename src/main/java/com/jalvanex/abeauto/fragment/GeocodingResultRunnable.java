/*
 * Replaces the contents of the search fragment's geocoding list with a new result set and notifies
 * its adapter. That list is the same object the AddressSearchAdapter was built on.
 */
package com.jalvanex.abeauto.fragment;

import com.jalvanex.abelib.util.ABELog;

import java.util.ArrayList;

public final class GeocodingResultRunnable implements Runnable
{
    final PoiSearchFragment fragment;
    final ArrayList         results;

    public GeocodingResultRunnable(PoiSearchFragment fragment, ArrayList results)
    {
        this.fragment = fragment;
        this.results = results;
    }

    @Override
    public final void run()
    {
        // Clearing first means a null result list leaves the suggestions empty rather than still
        // showing the previous ones.
        this.fragment.geocodingResults.clear();
        if (this.results != null)
        {
            ABELog.d(PoiSearchFragment.TAG, "onObtainedGeocoding on result obtained res size = " + this.results.size());
            this.fragment.geocodingResults.addAll(this.results);
        }
        this.fragment.searchAdapter.notifyDataSetChanged();
    }
}
