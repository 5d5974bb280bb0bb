/*
 * Chains showcases by asking HomeActivity to display the next one each time a showcase ends.
 */
package com.jalvanex.abeauto.activity;

import com.jalvanex.abelib.showcase.Showcase;

final class ShowcaseEndListener implements Showcase.ShowcaseEvent {

    final HomeActivity activity;

    ShowcaseEndListener(HomeActivity parent) {
        activity = parent;
    }

    @Override
    public final void onShowCaseEnd() {
        activity.displayNextShowcase();
    }
}
