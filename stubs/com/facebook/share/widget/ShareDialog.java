/*
 * Stand-in for the Facebook SDK's ShareDialog (com.facebook.share.widget): with a signed-in
 * account, a photo share succeeds at once with a new post id; without one it cannot show.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {

    private static int shareCount;

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public boolean canShow(SharePhotoContent content) {
        return AccessToken.getCurrentAccessToken() != null && !content.getPhotos().isEmpty();
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    /**
     * Reports success on the main thread with no dialog, unlike the real ShareDialog, which shows
     * Facebook's share UI.
     */
    public void show(SharePhotoContent content) {
        final String postId = AccessToken.getCurrentAccessToken().getUserId() + "_share" + (++shareCount);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(new Sharer.Result(postId));
                }
            }
        });
    }
}
