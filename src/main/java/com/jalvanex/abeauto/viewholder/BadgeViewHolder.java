/*
 * Caches the duration, color and image views of a badge row; each is found by id on its first
 * request and returned from its field afterwards.
 */
package com.jalvanex.abeauto.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.model.Badge;

/**
 * Badge view holder
 */
public final class BadgeViewHolder extends ViewHolder<Badge> {

    private TextView durationView;
    private TextView colorView;
    private ImageView imageView;

    public BadgeViewHolder(View view) {
        super(view);
    }

    public TextView getDurationView() {
        // A missing id leaves the field null, so each later call searches again and returns null.
        if(durationView == null){
            durationView = (TextView)view.findViewById(R.id.badge_duration);
        }
        return durationView;
    }

    public TextView getColorView() {
        if(colorView == null){
            colorView = (TextView)view.findViewById(R.id.badge_color);
        }
        return colorView;
    }

    public ImageView getImageView() {
        if(imageView == null){
            imageView = (ImageView)view.findViewById(R.id.badge_img);
        }
        return imageView;
    }
}
