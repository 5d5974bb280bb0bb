/*
 * Builds and drives the orange alert view. The constructor inflates a fixed layout through
 * `AlertLayout`, then sets the danger icon, the uppercase message and the orange background.
 * `updateInfo` fills in the speed limit, progress bar, icon bitmap and direction arrow.
 * `prepareFlip` hides the content and raises the flipping flag, and `onFlipAnimationEnd` lowers
 * the flag, shows everything and slides the parts into place. The radius stored by `updateInfo`
 * becomes the progress bar's maximum only at the next `prepareFlip`.
 */
package com.jalvanex.abeauto.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvanex.abeauto.R;
import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.view.AlertLayout;

public final class OrangeAlertLayout extends AlertLayout {

    /**
     * These are static and not final, so every instance shares them. The constructor reads them,
     * so a change only affects layouts built afterwards.
     */
    protected static int layoutRes = R.layout.orange_alert_layout;
    protected static int iconRes = R.drawable.poi_type_danger;
    protected static int messageRes = R.string.danger_type_orange_message;
    protected static int colorRes = R.color.danger_color_orange;

    private ImageView icon;
    private ViewGroup maxSpeedContainer;
    private TextView maxSpeedText;
    private ViewGroup definitionContainer;
    private TextView definitionText;
    private ProgressBar progressBar;
    private ImageView directionIcon;

    /**
     * Used as the progress bar maximum if `prepareFlip` runs before any `updateInfo`; after that
     * it holds the radius last passed to `updateInfo`.
     */
    private int alertRadius = 500;
    /**
     * True from `prepareFlip` until `onFlipAnimationEnd`. While it is true, `updateInfo` does not
     * reveal the speed container.
     */
    private boolean flipping = false;

    public OrangeAlertLayout(Context context) {
        super(context, layoutRes);

        // `getIcon` reads `mRoot`, so the super constructor must already have inflated
        // `layoutRes`.
        getIcon().setImageResource(iconRes);

        // The message view is looked up here directly rather than through a lazy getter, since
        // only the constructor uses it.
        if (definitionText == null) {
            definitionText = (TextView) mRoot.findViewById(R.id.danger_definition_down);
        }
        definitionText.setText(context.getString(messageRes).toUpperCase());
        mRoot.setBackgroundResource(colorRes);
    }
    @Override
    public final void updateInfo(String maxAllowedSpeed, float distanceFromDanger, int alertRadius, boolean sameDirection, Bitmap bmBitmap) {
        // Only stored here. The bar's maximum is not changed until `prepareFlip` applies this
        // value.
        this.alertRadius = alertRadius;

        ABELog.d("AlertLayout", "changeMaxAllowedSpeed");

        // The raw value is set first, then replaced by the not-defined string when it is null,
        // empty or exactly "0".
        getMaxSpeedText().setText(maxAllowedSpeed);
        if (maxAllowedSpeed == null || maxAllowedSpeed.length() == 0 || maxAllowedSpeed.compareTo("0") == 0) {
            getMaxSpeedText().setText(mContext.getString(R.string.not_define));
        }
        else {
            // An empty or zero speed leaves the container's visibility unchanged. A real speed
            // shows the container unless a flip is in progress.
            if (!flipping) {
                getMaxSpeedContainer().setVisibility(View.VISIBLE);
            }
        }
        // Distance left inside the alert radius, truncated by the cast: radius 90 and distance
        // 72.6 give 17. ProgressBar clamps values outside 0..max, so a distance beyond the radius
        // shows an empty bar.
        getProgressBar().setProgress((int) (alertRadius - distanceFromDanger));
        getIcon().setImageBitmap(bmBitmap);
        // Both branches pick an arrow drawable and make the icon visible, even during a flip.
        if (sameDirection ) {
            getDirectionIcon().setImageResource(R.drawable.poi_sens_meme);
            getDirectionIcon().setVisibility(View.VISIBLE);
        }
        else{
            getDirectionIcon().setImageResource(R.drawable.poi_sens_inverse);
            getDirectionIcon().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onFlipAnimationEnd() {
        ABELog.d("AlertLayout", "onFlipAnimationEnd redAlertLayout");
        flipping = false;
        getMaxSpeedContainer().setVisibility(View.VISIBLE);
        getProgressBar().setVisibility(View.VISIBLE);
        getIcon().setVisibility(View.VISIBLE);
        getDefinitionContainer().setVisibility(View.VISIBLE);
        getDirectionIcon().setVisibility(View.VISIBLE);

        // The speed and direction views slide in from the left, the definition from the right, and
        // the progress bar from the top.
        Animation animationLeft = AnimationUtils.loadAnimation(mContext, R.anim.move_in_from_left);

        getMaxSpeedContainer().startAnimation(animationLeft);

        Animation animationRight = AnimationUtils.loadAnimation(mContext, R.anim.move_in_from_right);

        getDefinitionContainer().startAnimation(animationRight);

        Animation animationTop = AnimationUtils.loadAnimation(mContext, R.anim.move_from_top_to_bottom);
        getProgressBar().startAnimation(animationTop);

        // `loadAnimation` builds a fresh instance for each view, so the two left-slide views do
        // not share one animation's timing.
        Animation animationLeftDirection = AnimationUtils.loadAnimation(mContext, R.anim.move_in_from_left);
        getDirectionIcon().startAnimation(animationLeftDirection);
    }

    @Override
    public final void prepareFlip() {
        ABELog.d("AlertLayout", "prepareFlip redAlertLayout");
        flipping = true;

        // A GONE container stays GONE and takes no space during the flip; any other state becomes
        // INVISIBLE and keeps its place.
        if(getMaxSpeedContainer().getVisibility() != View.GONE){
            getMaxSpeedContainer().setVisibility(View.INVISIBLE);
        }
        getProgressBar().setVisibility(View.INVISIBLE);
        // Applies the radius from the last `updateInfo` (500 by default). Later `setProgress`
        // calls are measured against it: with max 90, progress 45 fills half the bar.
        getProgressBar().setMax(alertRadius);
        getIcon().setVisibility(View.INVISIBLE);
        getDefinitionContainer().setVisibility(View.INVISIBLE);
        getDirectionIcon().setVisibility(View.INVISIBLE);
    }

    /**
     * Finds the view in `mRoot` on the first call and caches it in the field; the getters below
     * follow the same pattern.
     */
    private ViewGroup getDefinitionContainer() {
        if (definitionContainer == null) {
            definitionContainer = (ViewGroup) mRoot.findViewById(R.id.danger_definition_container);
        }
        return definitionContainer;
    }

    private ViewGroup getMaxSpeedContainer() {
        if (maxSpeedContainer == null) {
            maxSpeedContainer = (ViewGroup) mRoot.findViewById(R.id.max_speed_allowed_container);
        }
        return maxSpeedContainer;
    }

    private TextView getMaxSpeedText() {
        if (maxSpeedText == null) {
            maxSpeedText = (TextView) mRoot.findViewById(R.id.max_speed_allowed_textview);
        }
        return maxSpeedText;
    }

    private ProgressBar getProgressBar() {
        if (progressBar == null) {
            progressBar = (ProgressBar) mRoot.findViewById(R.id.danger_progressBar);
        }
        return progressBar;
    }

    private ImageView getIcon() {
        if (icon == null) {
            icon = (ImageView) mRoot.findViewById(R.id.danger_icon);
        }
        return icon;
    }
    private ImageView getDirectionIcon() {
        if (directionIcon == null) {
            directionIcon = (ImageView) mRoot.findViewById(R.id.danger_direction);
        }
        return directionIcon;
    }
}
