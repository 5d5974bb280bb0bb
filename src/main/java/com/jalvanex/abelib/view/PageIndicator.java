/*
 * Draws a row of mNumberOfPages dots and fills the one whose index equals the adapter's
 * mCurrentPage. The adapter is observed, so each notifyChanged on it applies its visibility flag
 * and redraws. The page count is set separately from the adapter.
 */
package com.jalvanex.abelib.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page, centred; the current page's dot is filled, the others are pale.
 */
public class PageIndicator extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private PageIndicatorAdapter mAdapter;
	private int mNumberOfPages;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// INVISIBLE keeps the space reserved, so the layout does not shift when the dots hide.
			setVisibility(mAdapter.isVisible ? VISIBLE : INVISIBLE);
			invalidate();
		}
	};

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(PageIndicatorAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterObserver(mObserver);
		}
		mAdapter = adapter;
		// The adapter must not be null. onChanged runs right away so the new adapter's state shows
		// without waiting for a notification.
		adapter.registerObserver(mObserver);
		mObserver.onChanged();
	}

	public void setNumberOfPages(int numberOfPages) {
		mNumberOfPages = numberOfPages;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getHeight() / 4f;
		float step = radius * 3;
		// The radius is a quarter of the height, centres are three radii apart, and the row is
		// centred. For example, width 200, height 40 and 3 pages give radius 10, step 30 and a
		// first x of (200 - 60) / 2 = 70, so the dots sit at 70, 100 and 130.
		float x = (getWidth() - step * (mNumberOfPages - 1)) / 2f;
		for (int page = 0; page < mNumberOfPages; page++, x += step) {
			// Without an adapter, every dot is drawn pale.
			boolean current = mAdapter != null && page == mAdapter.mCurrentPage;
			mPaint.setColor(current ? Color.DKGRAY : Color.LTGRAY);
			canvas.drawCircle(x, getHeight() / 2f, radius, mPaint);
		}
	}
}
