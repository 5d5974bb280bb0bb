/*
 * Runnable posted once a flip animation ends; it hides the owner's previous layout and removes
 * that layout's root view from the owner's container.
 */
package com.jalvanex.abeauto.animation;

import android.view.View;

final class FlipCleanupTask
        implements Runnable {
    final LayoutFlipAnimator owner;

    FlipCleanupTask(LayoutFlipAnimator animator) {
        this.owner = animator;
    }

    @Override
    public final void run() {
        owner.previousLayout.setVisibility(View.GONE);
        owner.container.removeView(owner.previousLayout.getRootView());
    }
}
