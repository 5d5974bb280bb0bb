/*
 * Inflates one layout into a FrameLayout and leaves preparing the flip, ending the flip and
 * refreshing the alert details to subclasses. mRoot is the inflated view, in which subclasses find
 * their widgets.
 */
package com.jalvanex.abelib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A card of the drive-mode alert panel, built from one layout; the panel flips from one card to
 * the next.
 */
public abstract class AlertLayout extends FrameLayout {

	protected final Context mContext;
	protected final View mRoot;

	public AlertLayout(Context context, int layoutResId) {
		super(context);
		mContext = context;
		// Inflated against this view for its layout params but not attached, then added exactly
		// once by addView.
		mRoot = LayoutInflater.from(context).inflate(layoutResId, this, false);
		addView(mRoot);
	}

	/** Called before the card is flipped in. */
	public abstract void prepareFlip();

	/** Called when the flip animation has ended. */
	public abstract void onFlipAnimationEnd();

	public abstract void updateInfo(String maxAllowedSpeed, float distanceFromDanger, int alertRadius, boolean sameDirection, Bitmap bitmap);
}
