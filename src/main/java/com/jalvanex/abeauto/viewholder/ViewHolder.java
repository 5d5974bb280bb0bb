package com.jalvanex.abeauto.viewholder;

import android.view.View;

/**
 * Defines the base ViewHolder that is used to fill the view with content
 *
 * @param <Tcontent> The type of content in this container
 */
public abstract class ViewHolder<Tcontent> {
    // View to hold
    protected View view;

    /**
     * Keeps the row view so subclasses can look up child views lazily.
     */
    public ViewHolder(View view) {
        this.view = view;
    }
}
