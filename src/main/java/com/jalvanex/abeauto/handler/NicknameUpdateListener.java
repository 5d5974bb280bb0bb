/*
 * Request callback for a nickname update. On success it asks the owner's UserPageFragment to
 * refresh its menu, but only if the fragment still exists; start and failure do nothing.
 */
package com.jalvanex.abeauto.handler;

import com.jalvanex.abeauto.fragment.UserPageFragment;
import com.jalvanex.abelib.request.RequestTask.RequestTaskListener;

final class NicknameUpdateListener implements RequestTaskListener {

    final UserFragmentHandler owner;

    NicknameUpdateListener(UserFragmentHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onRequestStart() {

    }

    @Override
    public final void onRequestSuccess(Object result) {

        if (owner.getFragment() != null) {
            ((UserPageFragment) owner.getFragment()).requestMenuRefresh();
        }

    }

    @Override
    public final void onRequestFailed(Exception e) {

    }
}
