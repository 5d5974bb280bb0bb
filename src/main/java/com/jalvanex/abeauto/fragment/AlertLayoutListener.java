/*
 * One-shot global layout listener for AlertFragment: on the first layout pass it calls the
 * fragment's onShowCaseReady and then unregisters itself.
 */
package com.jalvanex.abeauto.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewTreeObserver;

import com.jalvanex.abelib.util.ABELog;

final class AlertLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AlertFragment fragment;

    AlertLayoutListener(AlertFragment alertFragment) {
        fragment = alertFragment;
    }

    @SuppressLint("NewApi")
    @Override
    public final void onGlobalLayout() {
        ABELog.d(AlertFragment.TAG, "onGlobalLayout");
        fragment.onShowCaseReady();
        // A stored observer that is no longer alive cannot remove listeners. In that case a fresh
        // observer is fetched from rootView, stored back on the fragment, and used instead.
        if (fragment.viewTreeObserver.isAlive()) {
            // Below API 16 only removeGlobalOnLayoutListener exists; the newer name is used from
            // 16 on, which is why the NewApi lint check is suppressed.
            if (Build.VERSION.SDK_INT < 16) {
                fragment.viewTreeObserver.removeGlobalOnLayoutListener(this);
            } else {
                fragment.viewTreeObserver.removeOnGlobalLayoutListener(this);
            }
        } else {
            fragment.viewTreeObserver = fragment.rootView.getViewTreeObserver();
            if (fragment.viewTreeObserver.isAlive()) {
                if (Build.VERSION.SDK_INT < 16)
                    fragment.viewTreeObserver.removeGlobalOnLayoutListener(this);
                else
                    fragment.viewTreeObserver.removeOnGlobalLayoutListener(this);
            }
        }
    }
}
