/*
 * Starts a geocoding search as the user types in the POI search field, through the host's route
 * service once that service is bound.
 */
package com.jalvanex.abeauto.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.jalvanex.abeauto.handler.AllPoiFragmentHandler;
import com.jalvanex.abelib.util.ABELog;

final class SearchTextWatcher implements TextWatcher
{
    final PoiSearchFragment fragment;
    
    SearchTextWatcher(PoiSearchFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public final void afterTextChanged(Editable s)
    {
        ABELog.d(PoiSearchFragment.TAG, "mCityNameEditText afterTextChanged text = " + s.toString());
        String query = this.fragment.searchEditText.getText().toString();
        // A query counts as new when no Enter was recorded yet or it differs from lastQuery
        // ignoring case, and it must be at least four characters long. For example 'Pari' (4)
        // searches while 'Par' (3) does not, and 'paris' after Enter on 'Paris' sends nothing.
        boolean textChanged = this.fragment.lastQuery == null || !this.fragment.lastQuery.equalsIgnoreCase(query);
        if (textChanged && s.length() > 3)
        {
            AllPoiFragmentHandler activity = (AllPoiFragmentHandler) this.fragment.getFragmentHandler();
            ABELog.d(AllPoiFragmentHandler.TAG, "searchForQuery query = " + query + ", mRoadServiceBound : " + activity.routeBound);
            // Without a bound route service the text change is dropped, not queued.
            if (activity.routeBound)
            {
                activity.routeService.getGeoCoding(query);
            }
        }
    }
}
