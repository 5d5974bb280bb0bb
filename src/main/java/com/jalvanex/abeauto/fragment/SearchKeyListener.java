/*
 * Handles Enter in the POI search field: on key down it records the current text as the fragment's
 * lastQuery and hides the soft keyboard, consuming the event. Other keys and key-up events are not
 * consumed.
 */
package com.jalvanex.abeauto.fragment;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jalvanex.abelib.util.ABELog;

final class SearchKeyListener implements View.OnKeyListener
{
    final PoiSearchFragment fragment;
    
    SearchKeyListener(PoiSearchFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event)
    {
        boolean consumed = false;
        ABELog.d(PoiSearchFragment.TAG, "mCityNameEditText onKey");
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER)
        {
            String query = fragment.searchEditText.getText().toString();
            // Storing the query makes SearchTextWatcher skip a geocoding request while the text
            // stays equal to it.
            fragment.lastQuery = query;
            // Hide Key board
            InputMethodManager imm = (InputMethodManager) this.fragment.getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.fragment.searchEditText.getWindowToken(), 0);
            consumed = true;
        }
        return consumed;
    }
}
