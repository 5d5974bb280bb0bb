/*
 * Holds the share activity so a view tap can be routed to it; all posting work stays in the
 * activity.
 */
package com.jalvanex.abeauto.activity;

import android.view.View;

/**
 * Forwards the share button tap to postButtonPressed.
 */
final class FacebookShareClickListener implements View.OnClickListener {

    final FacebookShareActivity activity;

    FacebookShareClickListener(FacebookShareActivity parent) {
        activity = parent;
    }

    @Override
    public final void onClick(View view) {
        activity.postButtonPressed();
    }
}
