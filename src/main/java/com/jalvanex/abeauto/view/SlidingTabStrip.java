/*
 * Draws a tab strip's underline: a thin border across the full width, and a thicker indicator
 * under the selected child tab. `setPositionOffset` records the page position and scroll fraction
 * and triggers a redraw. `onDraw` then slides the indicator's edges, and blends its color toward
 * the next tab, by that fraction. Colors come from `colorProvider` when it is set, and otherwise
 * from the built-in palette of opaque white.
 */
package com.jalvanex.abeauto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

final class SlidingTabStrip extends LinearLayout {
	final ColorPalette colors;
	/**
	 * Optional override; when null, `onDraw` uses `colors`.
	 */
	ColorProvider colorProvider;

	private final int bottomBorderThickness;
	private final Paint bottomBorderPaint;
	private final int indicatorThickness;
	private final Paint indicatorPaint;
	private final int selectedColor;
	private final float defaultOffset;
	private final Paint dividerPaint;

	private int selectedPosition;
	private float selectionOffset;

	SlidingTabStrip(Context context) {
		super(context, null);
		// A `ViewGroup` skips `onDraw` by default, so without this neither the indicator nor the
		// border would appear.
		setWillNotDraw(false);

		float density = getResources().getDisplayMetrics().density;
		TypedValue typedValue = new TypedValue();
		context.getTheme().resolveAttribute(android.R.attr.colorForeground,
				typedValue, true);
		int foregroundColor = typedValue.data;
		// Keeps the theme foreground's RGB and sets its alpha to 38 of 255; this color paints the
		// bottom border.
		selectedColor = withAlpha(foregroundColor, (byte) 38);
		colors = new ColorPalette();
		colors.selectedColors = (new int[] { 0xffffffff });
		colors.dividerColors = (new int[] { withAlpha(foregroundColor, (byte) 32) });
		// Converts dp to pixels: at density 2.0 the border is 4 px and the indicator 8 px.
		bottomBorderThickness = (int) (2.0F * density);
		bottomBorderPaint = new Paint();
		bottomBorderPaint.setColor(selectedColor);

		indicatorThickness = (int) (4F * density);
		indicatorPaint = new Paint();
		defaultOffset = 0.5F;
		dividerPaint = new Paint();
		dividerPaint.setStrokeWidth((int) (density * 1.0F));
	}

	private static int withAlpha(int color, byte alpha) {
		return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}

	final void setPositionOffset(int position, float positionOffset) {
		selectedPosition = position;
		selectionOffset = positionOffset;
		invalidate();
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		int height = getHeight();
		int tabCount = getChildCount();
		Math.min(Math.max(0.0F, defaultOffset), 1.0F);
		ColorProvider colorprovider;
		if (colorProvider != null) {
			colorprovider = colorProvider;
		} else {
			colorprovider = colors;
		}
		if (tabCount > 0) {
			// `selectedPosition` must be a valid child index, or `getChildAt` returns null and
			// `getLeft` throws; `TabPageChangeListener` checks the range before setting it.
			View view = getChildAt(selectedPosition);
			int selectedTitleLeft = view.getLeft();
			int selectedTitleRight = view.getRight();
			int color = colorprovider.getColor(selectedPosition);

			if (selectionOffset > 0.0F
					&& selectedPosition < getChildCount() - 1) {
				int nextColor = colorprovider
						.getColor(selectedPosition + 1);

				// Blends each channel linearly: red 200 moving toward 100 at offset 0.25 gives
				// 100×0.25 + 200×0.75 = 175.
				if (color != nextColor) {
					float offset = selectionOffset;
					float invertedOffset = 1.0F - offset;
					float r = (float) Color.red(nextColor) * offset
							+ (float) Color.red(color) * invertedOffset;
					float g = (float) Color.green(nextColor) * offset
							+ (float) Color.green(color) * invertedOffset;
					float b = (float) Color.blue(nextColor) * offset
							+ (float) Color.blue(color) * invertedOffset;
					color = Color.rgb((int) r, (int) g, (int) b);
				}

				View nextTab = getChildAt(selectedPosition + 1);
				// The edges move the same way: left 0 toward a next left of 120 at offset 0.25
				// gives 30.
				selectedTitleLeft = (int) ((float) selectedTitleLeft
						* (1.0F - selectionOffset) + selectionOffset
						* (float) nextTab.getLeft());
				selectedTitleRight = (int) ((float) selectedTitleRight
						* (1.0F - selectionOffset) + selectionOffset
						* (float) nextTab.getRight());
			}

			indicatorPaint.setColor(color);
			canvas.drawRect(selectedTitleLeft, height - indicatorThickness,
					selectedTitleRight, height, indicatorPaint);
		}

		// Drawn after the indicator, so the border paints over the indicator's lower rows.
		canvas.drawRect(0F, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);
	}
}
