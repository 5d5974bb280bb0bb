/*
 * Value holder for one highlighted point: its center, radius, resolved title and message text,
 * gravity, and its own ClingDrawer.
 */
package com.jalvanex.abelib.showcase;

import android.content.Context;

public class ShowcaseEntry {


	public ShowcaseEntry(Context context, int textTitle, int textMessage,
			float x, float y, float radius, int descriptionGravity) {
		this.mX = x;
		this.mY = y;
		this.mRadius = radius;

		// Every entry gets a drawer with the same fixed tint, whatever the caller passes.
		mDrawer = new ClingDrawer(context.getResources(), 0xFF33B5E5);

		mTextTitle = context.getString(textTitle);
		mTextMessage = context.getString(textMessage);
		mGravity = descriptionGravity;
	}

	public ClingDrawer mDrawer;
	public CharSequence mTextTitle;
	public CharSequence mTextMessage;
	public float mX, mY;
	public int mGravity;
	public float mRadius;
}
