/*
 * Watches the city-name field and calls searchForQuery once the text is longer than three
 * characters and differs, ignoring case, from the stored cityName. The other two callbacks are
 * empty.
 */
package com.jalvanex.abeauto.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.jalvanex.abelib.util.ABELog;

final class CityNameTextWatcher implements TextWatcher {

    final CreateNewPoiMapActivity activity;

    CityNameTextWatcher(CreateNewPoiMapActivity parent) {
        activity = parent;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        ABELog.d(CreateNewPoiMapActivity.TAG, "mCityNameEditText afterTextChanged text = " + s.toString());

        // Example: after Enter stored "Lyon", typing "lyon" matches and is skipped, while "Lyons"
        // triggers a search; text of three characters or fewer never searches.
        if ((activity.cityName == null || !activity.cityName.equalsIgnoreCase(activity.cityNameEdit.getText().toString()))
                && s.length() > 3) {
            activity.searchForQuery(activity.cityNameEdit.getText().toString());
        }
    }
}
