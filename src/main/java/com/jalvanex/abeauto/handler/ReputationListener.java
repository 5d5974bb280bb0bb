/*
 * Request callback for the user's reputation. On success it rounds the value to the nearest whole
 * number and shows it as the fragment's rating, but only if the fragment still exists; start and
 * failure do nothing.
 */
package com.jalvanex.abeauto.handler;

import com.jalvanex.abeauto.fragment.UserPageFragment;
import com.jalvanex.abeauto.model.api.UserReputation;
import com.jalvanex.abelib.request.RequestTask.RequestTaskListener;
import com.jalvanex.abelib.util.ABELog;

final class ReputationListener implements RequestTaskListener<UserReputation> {

    final UserFragmentHandler owner;

    ReputationListener(UserFragmentHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onRequestStart() {

    }

    @Override
    public final void onRequestSuccess(UserReputation userReputation) {
        // Example: a reputation of 3.5 rounds to 4, and 3.49 rounds to 3.
        ABELog.d(UserFragmentHandler.logTag, "onRequestSuccess reputation : " + userReputation.reputation);

        if (owner.getFragment() != null) {
            ((UserPageFragment) owner.getFragment()).setRating((int) Math.round(userReputation.reputation.doubleValue()));
        }

    }

    @Override
    public final void onRequestFailed(Exception e) {

    }
}
