/*
 * Alert layout that inflates its own resource through the base constructor and overrides the flip
 * and info hooks with no-ops, so it never animates or shows alert data.
 */
package com.jalvanex.abeauto.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.jalvanex.abeauto.R;
import com.jalvanex.abelib.view.AlertLayout;

public final class GreenAlertLayout extends AlertLayout {
    
    /**
     * Being static, it can be passed to the superclass constructor before the instance exists.
     */
    protected static int layoutResId = R.layout.green_alert_layout;

    public GreenAlertLayout(Context context) {
        super(context, layoutResId);
    }

    @Override
    public final void prepareFlip() {
        // empty stub 
    }

    @Override
    public final void onFlipAnimationEnd() {
     // empty stub
    }

    @Override
    public final void updateInfo(String maxAllowedSpeed, float distanceFromDanger,
            int alertRadius, boolean sameDirection, Bitmap bitmap) {
     // empty stub
    }

}
