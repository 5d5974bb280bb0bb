/*
 * Draws a filled, shadowed circle with an optional bitmap centred on it, and darkens the fill
 * while it is touched. Colour, shadow and icon come from the FloatingActionButton styleable by
 * index in the constructor; setColor and setDrawable change them later and redraw. onLayout
 * records the first bounds, which onTouchEvent uses as the area a moving finger must stay in to
 * keep the darker shade. Click handling is left to View, since the view is clickable.
 */
package com.jalvanex.abeauto.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.jalvanex.abeauto.R;
import com.jalvanex.abelib.util.ABELog;

public class FloatingActionButton extends View {

    private static final String TAG = FloatingActionButton.class.getCanonicalName() ;

    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);


    private int color;
    private Bitmap icon;
    private boolean pressed = false;

    /**
     * -1 means not yet recorded; onLayout keeps only the first bounds it receives, in parent
     * coordinates.
     */
    private int initialLeft = -1;
    private int initialRight = -1;
    private int initialTop = -1;
    private int initialBottom = -1;

    private float layoutTop = -1;
    private float screenHeight = -1;

    /**
     * Rebuilt from the initial bounds on every action except UP and CANCEL, so it is set before
     * the MOVE check reads it.
     */
    private Rect touchBounds;


    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public FloatingActionButton(Context context, AttributeSet attr, int layout) {
        super(context, attr, layout);

        // Attribute indices: 0 icon, 1 fill colour (white by default), 2–5 shadow radius, x
        // offset, y offset and colour, defaulting to 10, 0, 3.5 and black at alpha 100.
        TypedArray styledAttributes = getContext().obtainStyledAttributes(attr, R.styleable.FloatingActionButton);

        this.color = styledAttributes.getColor(1, Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);
        fillPaint.setShadowLayer(
                styledAttributes.getFloat(2, 10.0f),
                styledAttributes.getFloat(3, 0.0f),
                styledAttributes.getFloat(4, 3.5f),
                styledAttributes.getInteger(5, Color.argb(100, 0, 0, 0)));

        Drawable blowfishDrawable = styledAttributes.getDrawable(0);
        if (blowfishDrawable != null) {
            // The icon must be a BitmapDrawable; any other drawable type throws ClassCastException
            // here.
            this.icon = ((BitmapDrawable) blowfishDrawable).getBitmap();
        }

        styledAttributes.recycle();

        this.setWillNotDraw(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Shadow layers on shapes are not drawn by hardware rendering on many Android
            // versions, so the view is given a software layer.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
            this.screenHeight = size.y;
        } else {
            this.screenHeight = display.getHeight();
        }

        this.setClickable(true);
    }

    public void setColor(int color) {
        this.color = color;
        fillPaint.setColor(this.color);
        invalidate();
    }


    /**
     * drawable must be a non-null BitmapDrawable; only its bitmap is kept.
     */
    public void setDrawable(Drawable drawable) {
        this.icon = ((BitmapDrawable) drawable).getBitmap();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	ABELog.d(TAG, "onDraw") ;
        // Radius is width/2.6, leaving room inside the view for the shadow: a 100-pixel view gets
        // a radius of about 38.5.
        canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, (float) (this.getWidth() / 2.6), fillPaint);
        if (icon != null) {
            // A 48-pixel bitmap in a 100-pixel view is drawn at offset 26 on each axis.
            canvas.drawBitmap(icon, (this.getWidth() - icon.getWidth()) / 2, (this.getHeight() - icon.getHeight()) / 2, bitmapPaint);
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    	ABELog.d(TAG, "onLayout, changed : " + changed + ", left : " + left + ", top : " + top + ", right : " + right + ", bottom :" + bottom) ;
        super.onLayout(changed, left, top, right, bottom);

        // Later layouts, even after the view moves, do not update these bounds.
        if (this.initialLeft == -1) {
            this.initialLeft = left;
            this.initialRight = right;
            this.initialTop = top;
            this.initialBottom = bottom;
        }

        // Remember the first top position
        if (layoutTop == -1) {
            layoutTop = top;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = (event.getAction() & MotionEvent.ACTION_MASK);

        int color;
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            color = this.color;
        } else {
            float[] hsv = new float[3];
            int baseColor = this.color;

            Color.colorToHSV(baseColor, hsv);
            // Every action except UP and CANCEL darkens the fill by scaling HSV value by 0.8, so
            // 1.0 becomes 0.8.
            hsv[2] *= 0.8f; // value component
            color = Color.HSVToColor(hsv);
            touchBounds = new Rect(initialLeft, initialTop, initialRight, initialBottom);
        }

        if (action == MotionEvent.ACTION_MOVE) {
            // Event coordinates are local to the view, so adding initialLeft and initialTop puts
            // them in touchBounds' parent space; a finger dragged outside restores the normal
            // colour.
            if (!touchBounds.contains(initialLeft + (int) event.getX(), initialTop + (int) event.getY())) {
                color = this.color;
            }
        }
        
        ABELog.d(TAG, "onTouchEvent color :" + color + ", action : " + action) ;

        fillPaint.setColor(color);
        invalidate();

        // super handles pressed state and click dispatch, and its result is returned unchanged.
        return super.onTouchEvent(event);
    }

}
