package com.jalvanex.abelib.showcase;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvanex.abelib.R;
import com.jalvanex.abelib.util.ABELog;

import java.util.ArrayList;

/**
 * Full-window overlay that dims the screen and highlights queued views one at a time. A tap
 * anywhere advances.
 */
public class Showcase extends FrameLayout implements View.OnClickListener {
	private static final String TAG = Showcase.class.getCanonicalName();

	/**
	 * Event for showCase
	 */
	public interface ShowcaseEvent {

		/**
		 * When all views have been shown.
		 */
		void onShowCaseEnd();

	}

	public Showcase(Context context) {
		super(context);
		initialize(context);
	}

	public Showcase(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public Showcase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	private ArrayList<ShowcaseEntry> showcaseList = new ArrayList<ShowcaseEntry>();
	private ShowcaseEntry mCurrentShowcase;
	private ViewGroup mbottomLayout;
	private TextView mTextView;
	private int mBackgroundColor;
	private View mNextButton;
	private View mStopButton;

	private ShowcaseEvent mListener;

	public void setListener(ShowcaseEvent listener) {
		this.mListener = listener;
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initialize(Context context) {
		ABELog.d(TAG, "initialize");
		// FrameLayout skips onDraw by default. The overlay paints everything in onDraw.
		setWillNotDraw(false);
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			// Software layer so the eraser's blend mode acts on this view's own pixels.
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		} else {
			setDrawingCacheEnabled(true);
		}

		mBackgroundColor = 0xAA000000;
		// Inflated without a parent. It is attached to this view on the first draw.
		mbottomLayout = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.showcase_bottom, null);

		mTextView = ((TextView) mbottomLayout
				.findViewById(R.id.showcase_description));
		mNextButton = mbottomLayout.findViewById(R.id.showcase_description_next);

		mNextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goToNextShowcase();
			}
		});
		mStopButton = mbottomLayout.findViewById(R.id.showcase_description_stop);

		mStopButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hide();
			}
		});

		setOnClickListener(this);
	}

	/**
	 * Add a view (through its id) to a list of view to show in the showCase.
	 * 
	 * @param textTitle
	 *            Title of the text to display in the space fixed.
	 * @param textMessage
	 *            Text to display in the space fixed.
	 * @param activity
	 *            Activity which contains the the view which needs to be show by
	 *            the showCase. The activity should be not null.
	 * @param viewId
	 *            Id of the view.
	 * @param descriptionGravity
	 *            Gravity of the displayed text in the space fixed.
	 */
	public void addShowCasedItem(int textTitle, int textMessage,
			Activity activity, int viewId, int descriptionGravity) {
		ABELog.d(TAG, "addShowCasedItem");
		if (activity != null) {
			final View view = activity.findViewById(viewId);
			if (null == view) {
				ABELog.d(TAG, "addShowCasedItem, can't find view for id : "
						+ viewId);
			} else {
				ABELog.d(TAG, "addShowCasedItem, find view for id : " + viewId);
				addShowCasedItem(textTitle, textMessage, activity, view,
						descriptionGravity);
			}
		}
	}

	/**
	 * Add a view to a list of view to show in the showCase.
	 * 
	 * @param textTitle
	 *            Title of the text to display in the space fixed.
	 * @param textMessage
	 *            Text to display in the space fixed.
	 * @param activity
	 *            Activity which contains the the view which needs to be show by
	 *            the showCase. The activity should be not null.
	 * @param view
	 *            View which need to be shown in the showCase.
	 * @param descriptionGravity
	 *            Gravity of the displayed text in the space fixed.
	 */
	public void addShowCasedItem(int textTitle, int textMessage,
			Activity activity, View view, int descriptionGravity) {
		ABELog.d(TAG, "addShowCasedItem");
		float x, y;
		int[] xy = new int[2];
		// The view must already be laid out, or its location and size read as zero.
		view.getLocationInWindow(xy);

		// Centre of the view in window coordinates, e.g. a 200x60 view at (40, 100) gives (140,
		// 130).
		x = (xy[0] + (view.getWidth() / 2));
		y = (xy[1] + (view.getHeight() / 2));
		ABELog.d(TAG, "addShowCasedItem x : " + x + ", y : " + y);

		ShowcaseEntry entry = new ShowcaseEntry(getContext(), textTitle,
				textMessage, x, y, view.getWidth() / 2, descriptionGravity);
		// The first entry becomes current and triggers a redraw. Later entries only queue.
		if (showcaseList.size() == 0) {
			mCurrentShowcase = entry;
			invalidate();
		}
		showcaseList.add(entry);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		ABELog.d(TAG, "onDraw");
		canvas.drawColor(mBackgroundColor);

		if (mCurrentShowcase != null) {
			mCurrentShowcase.mDrawer.calculateShowcaseRect(
					mCurrentShowcase.mX, mCurrentShowcase.mY);

			mCurrentShowcase.mDrawer.drawShowcase(canvas,
					mCurrentShowcase.mX, mCurrentShowcase.mY,
					mCurrentShowcase.mRadius);

			// The cast assumes the description's parent in showcase_bottom is a FrameLayout.
			LayoutParams params = (LayoutParams) mTextView
					.getLayoutParams();
			// Target in the top half: the text goes below the spot. Otherwise the text goes above
			// it, offset by its own height. For example, mY=300 with a 480px showcase puts the
			// text at 540.
			if (mCurrentShowcase.mY < canvas.getHeight() / 2) {

				params.setMargins(
						0,
						((int) mCurrentShowcase.mY + mCurrentShowcase.mDrawer
								.getShowcaseHeight() / 2), 0, 0);
			} else {
				params.setMargins(
						0,
						((int) mCurrentShowcase.mY - mTextView.getHeight() - mCurrentShowcase.mDrawer
								.getShowcaseHeight() / 2), 0, 0);
			}
			mTextView.setLayoutParams(params);
			mTextView.setText(mCurrentShowcase.mTextMessage);
		}

		// Added only once. The parent check stops a second add on later draws.
		if (mbottomLayout.getParent() == null) {
			addView(mbottomLayout);
		}

		super.onDraw(canvas);
	}

	/**
	 * Show the showCase if it contains at least one view.
	 * 
	 * @param activity
	 *            Activity where will be placed the showCase.
	 */
	public void show(Activity activity) {

		// Does nothing until at least one item has been added.
		if (null != mCurrentShowcase) {
			// Add the showcase on top of the activity's decor view
			ViewGroup decorView = (ViewGroup) activity.getWindow()
					.getDecorView();
			// The decor view holds the whole window, so the overlay covers the action bar too.
			decorView.addView(this);
			if (android.os.Build.VERSION.SDK_INT >= 12) {
				startAnimation(new AlphaAnimation(0, 1));
			}
		}
	}

	/**
	 * Fade out and hide the showCase.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void hide() {
		// On API 16+ the overlay fades out first, and removal runs when the fade ends.
		if (Build.VERSION.SDK_INT >= 16) {
			animate().alpha(0f).withEndAction(new Runnable() {

				@Override
				public void run() {
					removeShowcase();
				}
			});
		} else {
			removeShowcase();
		}
	}

	final void removeShowcase() {
		ABELog.d(TAG, "removeShowcase");
		setVisibility(GONE);
		if (mbottomLayout.getParent() != null) {
			removeAllViews();
		}
		// The listener is told only after the overlay is hidden and its children are removed.
		if (mListener != null) {
			mListener.onShowCaseEnd();
		}
	}

	@Override
	public void onClick(View v) {
		goToNextShowcase();
	}

	final void goToNextShowcase() {
		ABELog.d(TAG, "goToNextShowcase");
		// With no current entry, indexOf gives -1, so the first entry is chosen. Past the last
		// entry the overlay hides.
		int nextIndex = showcaseList.indexOf(mCurrentShowcase) + 1;
		if (nextIndex < showcaseList.size()) {
			mCurrentShowcase = showcaseList.get(nextIndex);
			invalidate();
		} else {
			hide();
		}
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private int getWindowWidth() {
		int windowWidth = 0;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			Display display = ((Activity) getContext()).getWindowManager()
					.getDefaultDisplay();
			windowWidth = display.getWidth();
		} else {
			Display display = ((Activity) getContext()).getWindowManager()
					.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			windowWidth = size.x;
		}
		return windowWidth;
	}

	private float getStatusBarHeight() {
		float result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId != 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		} else {
			result = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25,
					getResources().getDisplayMetrics());
		}
		return result;
	}
}
