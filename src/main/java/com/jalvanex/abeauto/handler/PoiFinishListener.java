/*
 * Callback through which a POI screen asks its owner to finish.
 */
package com.jalvanex.abeauto.handler;

public interface PoiFinishListener {

    public void onFinishRequested();
}
