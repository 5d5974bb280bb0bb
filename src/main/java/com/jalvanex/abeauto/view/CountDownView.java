/*
 * Inflates R.layout.count_down into this FrameLayout from each of its three constructors. It keeps
 * private references to the inflated root, which is this view itself, and to its count_down_text
 * TextView.
 */
package com.jalvanex.abeauto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvanex.abeauto.R;

public class CountDownView extends FrameLayout {

    private View countDownView;
    private TextView countDownText;


    public CountDownView(Context context) {
        super(context);

        initViews();
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews() ;
    }


    private void initViews() {
        // getContext works here because each constructor has already passed its context to super
        // before initViews runs.
        this.countDownView = inflate(getContext(), R.layout.count_down, this);
        this.countDownText = (TextView) countDownView.findViewById(R.id.count_down_text);

    }
}
