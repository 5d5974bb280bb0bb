/*
 * Shows the violet no-data alert: an image and a text from a fixed layout. `prepareFlip` hides
 * both views, and `onFlipAnimationEnd` shows them and slides the image in from the left and the
 * text from the right. `updateInfo` accepts the same arguments as the other alerts but ignores
 * them.
 */
package com.jalvanex.abeauto.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvanex.abeauto.R;
import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.view.AlertLayout;

public final class VioletAlertLayout extends AlertLayout {

    protected static int layoutRes = R.layout.violet_alert_layout;

    private ImageView noDataImage;
    private TextView noDataText;

    public VioletAlertLayout(Context context) {
        super(context, layoutRes);
    }

    /**
     * Found in `mRoot` on first use and cached, as is the text view below.
     */
    private ImageView getNoDataImage() {
        if (noDataImage == null) {
            noDataImage = (ImageView) mRoot.findViewById(R.id.no_data_image);
        }
        return noDataImage;
    }

    private TextView getNoDataText() {
        if (noDataText == null) {
            noDataText = (TextView) mRoot.findViewById(R.id.no_data_textview);
        }
        return noDataText;
    }

    @Override
    public final void updateInfo(String maxAllowedSpeed, float speed, int max, boolean sameDirection, Bitmap bitmap) {}

    @Override
    public final void onFlipAnimationEnd() {
        ABELog.d("VioletAlertLayout", "onFlipAnimationEnd violetAlertLayout");
        getNoDataImage().setVisibility(View.VISIBLE);
        getNoDataText().setVisibility(View.VISIBLE);

        Animation animationLeft = AnimationUtils.loadAnimation(mContext, R.anim.move_in_from_left);
        getNoDataImage().startAnimation(animationLeft);

        Animation animationRight = AnimationUtils.loadAnimation(mContext, R.anim.move_in_from_right);
        getNoDataText().startAnimation(animationRight);
    }

    @Override
    public final void prepareFlip() {
        ABELog.d("VioletAlertLayout", "prepareFlip violetAlertLayout");
        // Hidden but still laid out, so both views keep their space until `onFlipAnimationEnd`
        // reveals them.
        getNoDataImage().setVisibility(View.INVISIBLE);
        getNoDataText().setVisibility(View.INVISIBLE);
    }

}
