/*
 * Handles Enter in the city-name field by copying the typed text into the activity's cityName and
 * hiding the soft keyboard, consuming only that key press.
 */
package com.jalvanex.abeauto.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jalvanex.abelib.util.ABELog;

final class CityNameKeyListener implements View.OnKeyListener {

    final CreateNewPoiMapActivity activity;

    CityNameKeyListener(CreateNewPoiMapActivity parent) {
        activity = parent;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {

        ABELog.d(CreateNewPoiMapActivity.TAG, "mCityNameEditText onKey");

        // Only the key-down of Enter is handled; its key-up and every other key return false, so
        // the field keeps its default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                activity.cityName = activity.cityNameEdit.getText().toString();
                final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(activity.cityNameEdit.getWindowToken(), 0);
                return true;
            }
        }

        return false;
    }
}
