package com.jalvanex.abeauto.activity;

import com.jalvanex.abelib.fragment.MyDialogFragment;
import com.jalvanex.abelib.util.ABELog;

/**
 * Both buttons mark the POIs as handled so the question is not asked again; only the positive
 * button also starts the reload on this activity.
 */
final class HomeDialogListener implements MyDialogFragment.MyDialogFragment_EventListener {

    final HomeActivity activity;

    HomeDialogListener(HomeActivity parent) {
        activity = parent;
    }

    @Override
    public final void onPositiveButtonClick() {
        ABELog.d(HomeActivity.TAG, "onPositiveButtonClick");

        HomeActivity.routesLoaded = true;
        activity.reload();
    }

    @Override
    public final void onNegativeButtonClick() {
        ABELog.d(HomeActivity.TAG, "onNegativeButtonClick");

        HomeActivity.routesLoaded = true;
    }
}
