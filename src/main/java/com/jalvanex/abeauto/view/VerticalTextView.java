/*
 * Text view drawn rotated a quarter turn: it measures and frames itself with width and height
 * exchanged, then rotates the canvas when drawing. Bottom vertical gravity selects a
 * counter-clockwise turn and is rewritten to top; any other gravity gives a clockwise turn.
 */
package com.jalvanex.abeauto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.Gravity;

import com.jalvanex.abelib.view.RobotoTextView;

public class VerticalTextView extends RobotoTextView {
    
	final boolean rotate90;
	
	public VerticalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		int gravity = getGravity();
		if (Gravity.isVertical(gravity)
				&& (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
			setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
			rotate90 = false;
		}
		else {
			rotate90 = true;
		}
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }
	
	@Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        // Right and bottom are recomputed so the frame's width equals the given height and the
        // reverse; for example (0,0,100,40) becomes (0,0,40,100).
        return super.setFrame(left, top, bottom - top + left, right - left + top);
    }
	
	@Override
    public void draw(Canvas canvas) {
		
		if (rotate90) {
        	canvas.translate(getHeight(), 0);
        	canvas.rotate(90);
		}
		else {
        	canvas.translate(0, getWidth());
        	canvas.rotate(-90);
		}

    	// REPLACE drops any clip inherited from the parent and clips to this view's bounds in
    	// rotated coordinates.
    	canvas.clipRect(0, 0, getWidth(), getHeight(), Region.Op.REPLACE);
        super.draw(canvas);
    }
}
