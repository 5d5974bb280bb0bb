package com.jalvanex.abeauto.fragment;

import android.graphics.Bitmap;

/**
 * Interface implemented by the fragment handler of a {@link ShareFragment}
 * to provide the data to share
 *
 */
public interface ShareHost {
    /**
     * Called when share start
     */
    public void onShareStart();

    /**
     * Called when share finish
     */
    public void onShareFinish();

    /**
     * @return The bitmap relative to the fragment part to share
     */
    public Bitmap getBitmap();

}
