/*
 * Draws the floating alert badge: an inflated square holding speed and distance texts, a triangle
 * above and below it, and, during a danger, a side flap that slides out with the POI icon.
 * AbeStandOutWindow writes the package-visible fields (danger flag, direction, poiIndex,
 * slideTarget) and invalidates the view, and the next onDraw picks the colours and shapes from
 * them. The flap width is the SpringAnimator position, which AnimationRunnable advances and
 * redraws until it settles. Ten seconds after construction StartAnimationRunnable calls expand
 * once.
 */
package com.jalvanex.abeauto.standout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.manager.MarkerBitmaps;
import com.jalvanex.abeauto.view.SpringAnimator;
import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.PoiEntityUtils;

public class AbeStandOutView extends RelativeLayout {

	final static String TAG = AbeStandOutView.class.getCanonicalName();

	// In my direction = 1 | Other direction = -1 | Unknown = 0
	int dangerDirection = 0;


	private LinearLayout container;

	TextView speedText;
	TextView distanceText;

	private DisplayMetrics metrics;
	private Paint paint;
	private Path path;

	private boolean leftSide = true;

	/**
	 * Its position is the flap width in pixels beyond the square's edge: 0 when hidden,
	 * slideTarget (44dp) when fully out.
	 */
	SpringAnimator animator = new SpringAnimator();
	float slideTarget;

	/**
	 * One shared instance, so the removeCallbacks-then-post pairs elsewhere keep at most one
	 * animation loop queued.
	 */
	final Runnable animationRunnable = new AnimationRunnable(this);

	/**
	 * Index into both the POI colour and marker bitmap lists; while it is negative onDraw draws no
	 * flap.
	 */
	int poiIndex = -1;

	boolean isThereDanger = false;

	public AbeStandOutView(Context context) {
		super(context);
		initView();
	}

	public AbeStandOutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public AbeStandOutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Moving the badge across the screen's middle resets the flap to width 0 so it springs out
	 * again on the new side; an unchanged side does nothing.
	 */
	public void setPartOfTheScreen(boolean leftSide) {
		if (this.leftSide != leftSide) {
			this.leftSide = leftSide;

			long now = AnimationUtils.currentAnimationTimeMillis();
			animator.setPosition(0, now);
			animator.step(now);

			if (!animator.isSettled()) {
				removeCallbacks(animationRunnable);
				post(animationRunnable);
			}
		}
	}


	private void initView() {
		ABELog.d(TAG, "init");

		// For custom drawing
		setWillNotDraw(false);

		// Get screen metrics
		metrics = getResources().getDisplayMetrics();

		// Inflate standout layout
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated without attaching so it can be added below with the centred square params.
		container = (LinearLayout) inflater.inflate(R.layout.stand_out_layout, this, false);

		// Container size
		int widthInDp = 88;
		// The square is 88dp, for example 176px at density 2; with 24dp triangles above and below
		// the drawing spans 136dp tall, matching the window height.
		int widthInPixels = (int) (widthInDp * metrics.density);
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(widthInPixels, widthInPixels);
		containerParams.addRule(CENTER_IN_PARENT);
        
        /*
         *  Add layout to our Main Stand Out view
        */
		addView(container, containerParams);

		speedText = (TextView) container.findViewById(R.id.stand_out_speed);
		distanceText = (TextView) container.findViewById(R.id.stand_out_distance);

		paint = new Paint();
		paint.setAntiAlias(true);

		path = new Path();

		// 10 sec delay
		postDelayed(new StartAnimationRunnable(this), 10 * 1000);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		ABELog.d(TAG, "onDraw");

		int dangerColor = 0xff333333;
		int sideDangerColor = 0xff333333;
		if (isThereDanger) {
			dangerColor = PoiEntityUtils.getPoiEntityColor(poiIndex);
			// Keeps the RGB of the POI colour and replaces its alpha byte with 0xb2, so the flap
			// looks lighter than the square.
			sideDangerColor = 0xb2000000 | dangerColor & 0xffffff; // 70% alpha
		}
        
        /*
         *
         *  Set the square background color
         *
        */

		container.setBackgroundColor(dangerColor);

		ABELog.d(TAG, "onDraw mIsThereADanger = " + isThereDanger);
		ABELog.d(TAG, "onDraw mDangerDirection = " + dangerDirection);

		// Top triangle
		if (isThereDanger && dangerDirection == 1) {
			paint.setColor(dangerColor);
		} else if (isThereDanger) {
			paint.setColor(0xb2333333);
		} else {
			paint.setColor(0xff99cc00);
		}
		paint.setStyle(Paint.Style.FILL);

		path.reset();
		int left = container.getLeft();
		int top = container.getTop();
		path.moveTo(left, top);
		// Apex sits centred, 24dp above the square's top edge, for example 48px at density 2.
		path.lineTo(left + container.getWidth() / 2, top - 24 * metrics.density);
		path.lineTo(left + container.getWidth(), top);
		path.close();
		canvas.drawPath(path, paint);

		// Bottom triangle
		if (isThereDanger && dangerDirection == -1) {
			paint.setColor(dangerColor);
		} else if (isThereDanger) {
			paint.setColor(0xb2333333);
		} else {
			paint.setColor(0xff99cc00);
		}
		paint.setStyle(Paint.Style.FILL);

		path.reset();
		int bottom = container.getBottom();
		path.moveTo(left, bottom);
		path.lineTo(left + container.getWidth() / 2, bottom + 24 * metrics.density);
		path.lineTo(left + container.getWidth(), bottom);
		path.close();
		canvas.drawPath(path, paint);

		// Middle
		int middleY = (container.getBottom() + container.getTop()) / 2;

		// The flap is skipped until it is more than 1px wide and a POI type is known, so no sliver
		// or missing icon is drawn.
		if (animator.position > 1 && poiIndex >= 0) {
			int widthToRemovePx;
			if (leftSide) {
				// Left
				paint.setColor(sideDangerColor);
				paint.setStyle(Paint.Style.FILL);

				path.reset();
				path.moveTo(left, top);
				// The flap is a trapezoid: the square's full edge on one side, narrowing to a
				// 40dp-tall edge at the animated distance.
				path.lineTo(left - animator.position, middleY - 40 * metrics.density / 2f);
				path.lineTo(left - animator.position, middleY + 40 * metrics.density / 2f);
				path.lineTo(left, container.getBottom());
				path.close();
				canvas.drawPath(path, paint);

				// Icon
				widthToRemovePx = left - (int) animator.position / 2;
				Bitmap bitmap = MarkerBitmaps.getPoiTypeBitmaps(getResources()).get(poiIndex);
				canvas.drawBitmap(bitmap, (widthToRemovePx) - bitmap.getWidth() / 2,  middleY - bitmap.getHeight() / 2, paint);
			} else {
				// Right

				paint.setColor(sideDangerColor);
				paint.setStyle(Paint.Style.FILL);

				path.reset();
				int right = container.getRight();
				path.moveTo(right, top);
				path.lineTo(right + animator.position, middleY - 40 * metrics.density / 2f);
				path.lineTo(right + animator.position, middleY + 40 * metrics.density / 2f);
				path.lineTo(right, container.getBottom());
				path.close();
				canvas.drawPath(path, paint);

				// Icon
				widthToRemovePx = (int) animator.position / 2 + right;
				Bitmap bitmap = MarkerBitmaps.getPoiTypeBitmaps(getResources()).get(poiIndex);
				canvas.drawBitmap(bitmap, (widthToRemovePx) - bitmap.getWidth() / 2,  middleY - bitmap.getHeight() / 2, paint);
			}


		}

		// Custom shapes are drawn first, before the default draw.
		super.onDraw(canvas);
	}

	/**
	 * Sets the slide target to 44dp (88px at density 2) and starts the animation loop only if the
	 * spring is not already at rest there.
	 */
	final void expand() {
		float widthInDp = 44;
		slideTarget = widthInDp * metrics.density;

		long now = AnimationUtils.currentAnimationTimeMillis();
		animator.setTarget(slideTarget, now);
		animator.step(now);

		if (!animator.isSettled()) {
			removeCallbacks(animationRunnable);
			post(animationRunnable);
		}
	}

}
