/*
 * A TextView subclass that adds nothing beyond the two standard constructors, one used from code
 * and one from XML layouts.
 */
package com.jalvanex.abelib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view.
 */
public class RobotoTextView extends TextView {

	public RobotoTextView(Context context) {
		super(context);
	}

	public RobotoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
