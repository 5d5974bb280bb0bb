/*
 * Filtering for AddressSearchAdapter that does not narrow by the typed text. Any non-null
 * constraint yields a copy of every address the adapter holds, and publishing replaces the
 * adapter's contents with that copy. As with any Filter, performFiltering runs on a worker thread
 * and publishResults then runs on the UI thread with its result.
 */
package com.jalvanex.abeauto.adapter;

import android.widget.Filter;

import com.jalvanex.abelib.business.address.Address.GeoCoding;
import com.jalvanex.abelib.util.ABELog;

import java.util.ArrayList;
import java.util.List;

final class AddressSearchFilter extends Filter {

	// The filtered results
    private class Results extends FilterResults {

    	/**
    	 * Leaves values null and count 0, so publishResults changes nothing.
    	 */
    	Results() {
    	}
    	
    	Results(final List<GeoCoding> addresses) {
    		values = addresses;
    		count = addresses.size();
    	}
    }

    @Override
	public CharSequence convertResultToString(final Object resultValue) {
    	ABELog.d("SearchAdapter", "Filter");
		final GeoCoding address = (GeoCoding)resultValue;
		// Filter uses this text in place of a chosen result.
		return address.mAddress;
	}
    
    @Override
    protected FilterResults performFiltering(final CharSequence constraint) {
    	Results filterResults = null;
    	if(constraint != null) {
    		ABELog.d("SearchAdapter", "performFiltering filterResults");
    		// A copy, since publishResults clears the adapter's list before adding the results.
    		filterResults = new Results(new ArrayList<GeoCoding>(adapter.addresses));
    	}
    	else {
    		filterResults = new Results();
    	}
        return filterResults;
    }

    @Override
    protected void publishResults(final CharSequence constraint, final FilterResults ret) {
        ArrayList<GeoCoding> results = (ArrayList<GeoCoding>) ret.values;
        // An empty result keeps the current list instead of clearing it.
        if(ret != null && ret.count > 0) {
        	ABELog.d("SearchAdapter", "publishResults result size = "+ret.count);
        	adapter.clear();
        	for(final GeoCoding address : results) {
        		adapter.add(address);
        	}
        	adapter.notifyDataSetChanged();
        }
    }

	AddressSearchFilter(final AddressSearchAdapter ref){
		super();
		adapter = ref;
	}
	final AddressSearchAdapter adapter;
}
