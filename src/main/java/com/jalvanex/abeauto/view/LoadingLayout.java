/*
 * Frame layout that swallows every touch while it is visible and hands touches to normal
 * FrameLayout handling once hidden; its visibility setter keeps the hidden flag in step.
 */
package com.jalvanex.abeauto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class LoadingLayout extends FrameLayout {

    /**
     * True whenever the last setVisibility call passed INVISIBLE or GONE.
     */
    private boolean hidden = false;

    public LoadingLayout(Context context) {
        super(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingLayout(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (hidden) {
            return super.onTouchEvent(event);
        } else {
            // Consuming the event keeps touches from reaching views beneath while loading is
            // shown.
            return true;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == VISIBLE) {
            hidden = false;
        } else {
            hidden = true;
        }
        super.setVisibility(visibility);
    }

}
