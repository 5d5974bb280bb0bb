/*
 * Background step of the Facebook share: onPreExecute, on the main thread, shows loading and takes
 * the bitmap from the host, then doInBackground shows the SDK share dialog with the bitmap as a
 * photo. When the dialog cannot show that content, the image goes to FacebookShareActivity
 * instead. That fallback writes the bitmap through the owner's createShareUri and starts the
 * activity for result under 2323 so that the owner can delete the file. A null bitmap just hides
 * loading.
 */
package com.jalvanex.abeauto.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;

import com.jalvanex.abeauto.activity.FacebookShareActivity;
import com.jalvanex.abelib.util.ABELog;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

final class FacebookShareTask extends AsyncTask<Void, Void, Void> {

    final FacebookShareFragment owner;
    /**
     * Set in onPreExecute and read in doInBackground; null means there is nothing to share.
     */
    Bitmap bitmap;

    FacebookShareTask(final FacebookShareFragment fragment) {
        owner = fragment;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        owner.host.showLoading();
        bitmap = owner.host.getBitmapToPublish();
    }

    @Override
    protected final Void doInBackground(Void... params) {
        if (bitmap != null) {
            ABELog.d(FacebookShareFragment.logTag, "shareImg, use share dialog");

            final SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(bitmap)
                    .build();
            final SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();

            final ShareDialog dialog = new ShareDialog(owner.getActivity());
            if (dialog.canShow(content)) {
                // Registered on the owner's manager, which receives the results the owner forwards
                // from onActivityResult.
                dialog.registerCallback(owner.callbackManager, new FacebookShareCallback(owner));
                dialog.show(content);
            } else {
                ABELog.d(FacebookShareFragment.logTag, "shareImg, can't use share dialog");
                startFBshareActivity(bitmap);
            }
        } else {
            ABELog.d(FacebookShareFragment.logTag, "shareImg, btm null");
            owner.host.hideLoading();
        }

        return null;
    }

    private void startFBshareActivity(Bitmap image) {
        ABELog.d(FacebookShareFragment.logTag, "startFBshareActivity");
        // Loading is hidden before the activity launches; FacebookShareCallback plays no part on
        // this path.
        owner.host.hideLoading();
        final Intent intent = new Intent(owner.getActivity(), FacebookShareActivity.class);
        final Bundle bundle = new Bundle();
        // The content URI from createShareUri goes in as EXTRA_STREAM; that call also recycles the
        // bitmap.
        bundle.putParcelable(Intent.EXTRA_STREAM, owner.createShareUri(image));
        bundle.putString(Intent.EXTRA_TEXT, "tototo");
        intent.putExtras(bundle);
        // The result under 2323 lets the owner delete the exported file.
        owner.startActivityForResult(intent, 2323);
    }
}
