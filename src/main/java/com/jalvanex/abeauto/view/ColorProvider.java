package com.jalvanex.abeauto.view;

/**
 * Supplies the indicator colour for each page. SlidingTabStrip uses a set provider instead of its
 * own palette.
 */
public interface ColorProvider
{

    // color for the given page
    public abstract int getColor(int page);

}
