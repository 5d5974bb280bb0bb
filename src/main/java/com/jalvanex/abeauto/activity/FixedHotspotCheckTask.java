/*
 * Checks off the main thread whether the cached fixed-hotspot entry has expired, then offers a
 * reload dialog on the main thread when it has. The background step only reads the shared
 * CacheManager cache. The dialog is built in onPostExecute because fragment transactions must run
 * on the UI thread. The dialog's button events go to the HomeActivity's dialogListener.
 */
package com.jalvanex.abeauto.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.jalvanex.abeauto.R;
import com.jalvanex.abelib.fragment.MyDialogFragment;
import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.CacheManager;

final class FixedHotspotCheckTask extends AsyncTask<Object, Object, Object> {

    final HomeActivity activity;

    FixedHotspotCheckTask(HomeActivity parent) {
        activity = parent;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        boolean fixedHotspotTraceExist = false;

        // A missing entry leaves the result false, so nothing cached means no dialog; only an
        // existing entry whose isExpired() is true yields true.
        final com.android.volley.Cache.Entry cache = CacheManager.getInstance().getCache().get("cache_key_fixed_hotspot");

        if (cache != null) {
            fixedHotspotTraceExist = cache.isExpired();
        }

        return fixedHotspotTraceExist;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean fixedHotspotTraceExist = (Boolean) result;

        if (fixedHotspotTraceExist) {
            // offer to reload the POIs, replacing a dialog that is already shown
            AbstractActivity host = activity;
            MyDialogFragment.MyDialogFragment_EventListener listener = activity.dialogListener;
            ABELog.d(AbstractActivity.TAG, "showProviderDisableDialog");
            // Skipping a destroyed host avoids using the fragment manager of an activity that is
            // gone.
            if (host.destroyed) {
                ABELog.d(AbstractActivity.TAG, "showProviderDisableDialog activity is destroyed");
            } else {
                FragmentTransaction transaction = host.getSupportFragmentManager().beginTransaction();
                // Removing any dialog with the same tag in the same transaction keeps at most one
                // reload dialog on screen.
                Fragment previous = host.getSupportFragmentManager().findFragmentByTag("showReloadPoiDialog");
                if (previous != null) {
                    transaction.remove(previous);
                }
                MyDialogFragment dialog = MyDialogFragment.newInstance(0);
                dialog.setListener(listener);
                Bundle arguments = new Bundle();
                arguments.putString("title", host.getString(R.string.reload_poi_title));
                arguments.putString("message", host.getString(R.string.reload_poi_message));
                arguments.putBoolean("display_cancel", true);
                dialog.setArguments(arguments);
                dialog.show(transaction, "showReloadPoiDialog");
            }
        }

        super.onPostExecute(result);
    }
}
