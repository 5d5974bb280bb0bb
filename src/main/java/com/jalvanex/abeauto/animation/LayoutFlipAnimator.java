/*
 * Plays a 500 ms animation from R.anim.move_from_top_to_bottom on a new AlertLayout inside a
 * container. applyAnimation puts the new layout's root view into the container and starts the
 * animation with this object as its listener. onAnimationEnd then posts a FlipCleanupTask to take
 * out the previous layout, and notifies the new layout.
 */
package com.jalvanex.abeauto.animation;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jalvanex.abeauto.R;
import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.view.AlertLayout;

public final class LayoutFlipAnimator implements Animation.AnimationListener {
    public AlertLayout layout;
    public ViewGroup container;
    public Context context;
    /**
     * Package-private so FlipCleanupTask can read it; when null, no cleanup is posted.
     */
    AlertLayout previousLayout;

    public LayoutFlipAnimator(Context context, ViewGroup container, AlertLayout previousLayout, AlertLayout layout) {
        this.container = container;
        this.previousLayout = previousLayout;
        this.layout = layout;
        this.context = context;
    }

    public final void applyAnimation() {
        ABELog.d("LayoutFlipTransition", "applyAnimation");
        Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.move_from_top_to_bottom);
        animation.setAnimationListener(this);
        // Replaces whatever duration the animation resource declares.
        animation.setDuration(500L);
        // Adds the root view only when it is not already a child of this container.
        if (container != (this.layout.getRootView().getParent())) {
            container.addView(this.layout.getRootView());
        }
        this.layout.startAnimation(animation);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (previousLayout != null) {
            // The Handler uses the looper of the thread running this callback, so removal runs as
            // a later message after onAnimationEnd returns.
            Handler handler = new Handler();
            handler.post(new FlipCleanupTask(this));
        }
        // Runs whether or not there was a previous layout.
        this.layout.onFlipAnimationEnd();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
