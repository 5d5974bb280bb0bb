package com.jalvanex.abeauto.activity;

import com.jalvanex.abelib.fragment.MyDialogFragment;
import com.jalvanex.abelib.util.ABELog;

/**
 * Both buttons call reloadPoi(); only the positive button also starts the reload on this activity.
 */
final class HomeDialogListener implements MyDialogFragment.MyDialogFragment_EventListener {

    final HomeActivity activity;

    HomeDialogListener(HomeActivity parent) {
        activity = parent;
    }

    @Override
    public final void onPositiveButtonClick() {
        ABELog.d(HomeActivity.TAG4, "onPositiveButtonClick");

        HomeActivity.reloadPoi();
        activity.startPoiReload();
    }

    @Override
    public final void onNegativeButtonClick() {
        ABELog.d(HomeActivity.TAG4, "onNegativeButtonClick");

        HomeActivity.reloadPoi();
    }
}
