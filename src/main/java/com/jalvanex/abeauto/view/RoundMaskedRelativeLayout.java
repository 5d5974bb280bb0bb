/*
 * Relative layout that clips its drawing to a rounded rectangle with a fixed 20-pixel corner
 * radius. Construction enables onDraw and switches to a software layer. onDraw then rebuilds the
 * clip path from the canvas size each time before applying it.
 */
package com.jalvanex.abeauto.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalvanex.abelib.util.ABELog;

public class RoundMaskedRelativeLayout extends RelativeLayout {
    private static final String logTag = RoundMaskedRelativeLayout.class.getCanonicalName();
    
    private Path clipPath = new Path();
    private RectF clipRect = new RectF();
    private float cornerRadius;

    public RoundMaskedRelativeLayout(Context context) {
        super(context);
        initView();
    }

    public RoundMaskedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RoundMaskedRelativeLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
    
    @SuppressLint("NewApi")
    private void initView() {

        // ViewGroups skip onDraw by default; clearing this flag makes the clip in onDraw run.
        this.setWillNotDraw(false);
        cornerRadius = 20.0f; 

        // Path clipping is unsupported on hardware-accelerated canvases in older Android releases,
        // so drawing is forced into a software layer.
        if (Build.VERSION.SDK_INT > 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        ABELog.d(logTag, "onDraw");

        clipPath.reset();

        // Uses the canvas size so the mask always fits the current drawing area; for example a
        // 200x100 canvas gets a 200x100 rectangle with 20-pixel corners.
        clipRect.set(0, 0, canvas.getWidth(), canvas.getHeight());

        clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CCW);
        clipPath.close();

        canvas.clipPath(clipPath);
    }

}
