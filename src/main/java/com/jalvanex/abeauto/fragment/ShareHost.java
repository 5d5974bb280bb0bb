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
    public void showLoading();

    /**
     * Called when share finish
     */
    public void hideLoading();

    /**
     * @return The bitmap relative to the fragment part to share
     */
    public Bitmap getBitmapToPublish();

    public void onPublishSucceeded();

    public void onPublishFailed();

}
