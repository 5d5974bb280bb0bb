/*
 * Relative layout that loads a top-to-bottom and a bottom-to-top animation from resources and
 * listens to both. When either one ends, it shows or hides itself according to the showing flag,
 * then clears both flags.
 */
package com.jalvanex.abeauto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.jalvanex.abeauto.R;
import com.jalvanex.abelib.util.ABELog;

public class NotificationAlert extends RelativeLayout implements Animation.AnimationListener {
    // Bottom to top animation
    private Animation bottomToTopAnimation;
    private Animation topToBottomAnimation;
    /**
     * Read at animation start and end to choose between showing and hiding.
     */
    private boolean showing = false;
    private boolean pending = false;

    public NotificationAlert(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);
    }

    public NotificationAlert(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAnimations(context);
    }

    /**
     * Both animations share this view as listener, so onAnimationEnd cannot tell which one
     * finished and relies only on the showing flag.
     */
    private void initAnimations(Context context) {
        topToBottomAnimation = AnimationUtils.loadAnimation(context, R.anim.move_from_top_to_bottom);
        bottomToTopAnimation = AnimationUtils.loadAnimation(context, R.anim.move_from_bottom_to_top);
        bottomToTopAnimation.setAnimationListener(this);
        topToBottomAnimation.setAnimationListener(this);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ABELog.d("NotificationAlert", "onAnimationEnd");
        
        if (showing) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
        // Both flags are reset after every end, so each run needs them set again before it starts.
        showing = false;
        pending = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        ABELog.d("NotificationAlert", "onAnimationStart");
        if (showing) {
            ABELog.d("NotificationAlert", "adding notif");
        } else {
            ABELog.d("NotificationAlert", "removing notif");
        }
    }
}
