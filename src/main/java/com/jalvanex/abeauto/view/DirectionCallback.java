/*
 * Callback interface reporting a chosen direction for a keyed widget, or a reset.
 */
package com.jalvanex.abeauto.view;

import com.jalvanex.abelib.util.DirectionEnum;

public interface DirectionCallback {
    public void onDirectionSelected(int widgetKey, DirectionEnum direction);
    public void onReset();
}
