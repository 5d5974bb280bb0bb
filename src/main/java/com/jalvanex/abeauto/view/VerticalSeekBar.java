/*
 * SeekBar drawn and operated vertically, with the maximum at the top. Measurement and size changes
 * are passed to SeekBar with width and height swapped, and drawing rotates the canvas a quarter
 * turn. Touches set progress from the finger's height.
 */
package com.jalvanex.abeauto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {

	public VerticalSeekBar(Context context) {
		super(context);
	}

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Swapping lets SeekBar lay out its track along the view's height.
		super.onSizeChanged(h, w, oldh, oldw);
	}
	
	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    super.onMeasure(heightMeasureSpec, widthMeasureSpec);
	    setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas c) {
	    c.rotate(-90);
	    c.translate(-getHeight(), 0);
	    super.onDraw(c);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    if (!isEnabled()) {
	    	return false;
	    }

	    switch (event.getAction()) {
	    case MotionEvent.ACTION_DOWN:
	    case MotionEvent.ACTION_UP:
	    case MotionEvent.ACTION_MOVE:
	        // For example max 100, height 400 and a touch at y 100 give 100 - 25 = 75; a touch at
	        // the top gives max.
	        setProgress(getMax() - (int)(getMax() * event.getY() / getHeight()));
	        // Re-runs the swapped size handling so the drawn thumb follows the new progress.
	        onSizeChanged(getWidth(), getHeight(), 0, 0);
	        break;

	    case MotionEvent.ACTION_CANCEL:
	        break;
	    }
	    return true;
	}
}
