/*
 * Single-method interface; each implementer decides what refresh does.
 */
package com.jalvanex.abeauto.handler;

public interface Refreshable {
    public void refresh();
}
