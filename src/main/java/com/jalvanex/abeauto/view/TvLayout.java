/*
 * Relative layout held at a 4:3 aspect ratio: its height is forced to three quarters of the
 * offered width. It never intercepts touches from its children, and it claims every touch that
 * reaches it after letting RelativeLayout handle that touch.
 */
package com.jalvanex.abeauto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.jalvanex.abelib.util.ABELog;

public class TvLayout extends RelativeLayout {
    
    public TvLayout(Context context) {
        super(context);
    }

    public TvLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
 
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example a width of 640 gives exactly 480 px, and any height the parent offered is
        // ignored.
        int height = (int)(3.f * width / 4.f);
        
        heightMeasureSpec =
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ABELog.d("TvLayout", "onInterceptTouchEvent");
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ABELog.d("TvLayout", "onTouchEvent");
        boolean superResult = super.onTouchEvent(event);
        ABELog.d("TvLayout", "onTouchEvent result = " + superResult);
        // Returning true regardless of the superclass result keeps the rest of the gesture coming
        // to this view.
        return true;
    }
    
}
