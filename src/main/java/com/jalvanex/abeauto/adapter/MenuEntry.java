/*
 * Holds a menu item's title resource, its title text and an activity class.
 */
package com.jalvanex.abeauto.adapter;

public final class MenuEntry {
    public CharSequence title;
    public int titleRes;
    Class activityClass;

    public MenuEntry(int newtitleRes, CharSequence newtitle, Class newactivityClass) {
        this.titleRes = newtitleRes;
        this.title = newtitle;
        this.activityClass = newactivityClass;
    }
}
