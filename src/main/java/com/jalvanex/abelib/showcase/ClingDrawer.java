/*
 * Holds the drawing state for one circular highlight: a radius of 80 dp, an erasing paint, and a
 * drawable tinted with the color given to the constructor. calculateShowcaseRect must run before
 * drawShowcase, because drawShowcase uses the square it stores as the drawable's bounds.
 * drawShowcase scales the canvas to 60% around the center, then resets the canvas matrix.
 */
package com.jalvanex.abelib.showcase;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;

import com.jalvanex.abelib.R;

public class ClingDrawer {

	private Paint mEraser;
	private Drawable mShowcaseDrawable;
	private float mRadius;

	private Rect mShowcaseRect;

	public ClingDrawer(Resources resources, int backgroundColor) {

		// With MULTIPLY, a fully transparent source turns the covered pixels fully transparent,
		// which cuts a hole in whatever was drawn earlier.
		PorterDuffXfermode fx2 = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
		mEraser = new Paint();
		mEraser.setColor(0x00000000);
		mEraser.setXfermode(fx2);
		mEraser.setAntiAlias(true);

		mShowcaseDrawable = resources.getDrawable(R.drawable.cling_bleached);
		mShowcaseDrawable.setColorFilter(backgroundColor,
				PorterDuff.Mode.MULTIPLY);
		
		// Converts 80 dp to pixels; at density 1.5 this is 120 px.
		mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
				resources.getDisplayMetrics());
	}

	public int getShowcaseWidth() {
		// The cast applies before the doubling, so a radius of 120.7 gives 240.
		return (int) mRadius * 2;
	}

	public int getShowcaseHeight() {
		return (int) mRadius * 2;
	}

	public boolean calculateShowcaseRect(float x, float y) {
		Log.d("ClingDrawer", "Recalculated");

		if (null == mShowcaseRect) {
			mShowcaseRect = new Rect();
		}

		// The center is truncated before the offset, so x 10.9 and radius 5 give a left edge of 5.
		int xInt = (int) x;
		int yInt = (int) y;
		mShowcaseRect.left = (int) (xInt - mRadius);
		mShowcaseRect.top = (int) (yInt - mRadius);
		mShowcaseRect.right = (int) (xInt + mRadius);
		mShowcaseRect.bottom = (int) (yInt + mRadius);
		return true;
	}

	public void drawShowcase(Canvas c, float x, float y, float scaleMultiplier) {
		Log.d("ClingDrawer", "drawShowcase");
		float radius = mRadius;

		Matrix m = new Matrix();

		// Scaling about (x, y) keeps the center in place while the circle and drawable shrink to
		// 60%.
		m.postScale(0.6f, 0.6f, x, y);
		// setMatrix replaces any transform the canvas already had.
		c.setMatrix(m);
		c.drawCircle(x, y, radius, mEraser);

		mShowcaseDrawable.setBounds(mShowcaseRect);
		mShowcaseDrawable.draw(c);
		// Restores the identity matrix so later drawing on this canvas is not scaled.
		c.setMatrix(new Matrix());
	}

	public Rect getShowcaseRect() {
		return mShowcaseRect;
	}
}
