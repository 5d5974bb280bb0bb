/*
 * Reads from default shared preferences whether each of the main, left-menu and alert showcases
 * should still be shown. It stores those flags in HomeActivity's static visibleShowcases map,
 * keyed by handler class name, then calls displayNextShowcase. All of this runs in doInBackground,
 * and onPostExecute adds nothing.
 */
package com.jalvanex.abeauto.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.jalvanex.abeauto.handler.AlertFragmentHandler;
import com.jalvanex.abeauto.handler.LeftMenuFragmentHandler;
import com.jalvanex.abeauto.handler.MainFragmentHandler;
import com.jalvanex.abelib.util.ABELog;

final class ShowcaseMapInitTask extends AsyncTask<Object, Object, Object> {

    final HomeActivity activity;

    ShowcaseMapInitTask(HomeActivity parent) {
        activity = parent;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        ABELog.d(HomeActivity.TAG, "initShowcaseMap");
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());

        //decide which showcase to display
        final boolean mainShowcaseDisplayed = prefs.getBoolean(MainFragmentHandler.class.getCanonicalName(), true);
        HomeActivity.visibleShowcases.put(MainFragmentHandler.class.getCanonicalName(), mainShowcaseDisplayed);

        final boolean leftMenuShowcaseDisplayed = prefs.getBoolean(LeftMenuFragmentHandler.class.getCanonicalName(), true);
        HomeActivity.visibleShowcases.put(LeftMenuFragmentHandler.class.getCanonicalName(), leftMenuShowcaseDisplayed);

        final boolean alertShowcaseDisplayed = prefs.getBoolean(AlertFragmentHandler.class.getCanonicalName(), true);
        HomeActivity.visibleShowcases.put(AlertFragmentHandler.class.getCanonicalName(), alertShowcaseDisplayed);

        activity.displayNextShowcase();

        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
    }
}
