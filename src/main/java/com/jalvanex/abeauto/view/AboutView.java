/*
 * Inflates R.layout.about_item as children of this LinearLayout. It exposes the title and two
 * content TextViews as public fields, so callers set their text directly; both constructors run
 * the same setup.
 */
package com.jalvanex.abeauto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvanex.abeauto.R;

public class AboutView extends LinearLayout {

    public TextView titleText;
    public TextView contentText1;
    public TextView contentText2;

    public AboutView(Context context) {
        super(context);

        initViews(context);
    }

    public AboutView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    private void initViews(Context context) {
        // When root is this view, inflate attaches the layout under it and returns this view, so
        // the lookups below search the inflated children.
        View rootView = inflate(context, R.layout.about_item, this);

        titleText = (TextView) rootView.findViewById(R.id.text_about_title);
        contentText1 = (TextView) rootView.findViewById(R.id.text_about_content1);
        contentText2 = (TextView) rootView.findViewById(R.id.text_about_content2);
    }

}
