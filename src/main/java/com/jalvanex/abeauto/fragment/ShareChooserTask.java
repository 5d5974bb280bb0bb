/*
 * Background step of the chooser share: onPreExecute shows loading and takes the bitmap from the
 * host. doInBackground then writes it as a timestamped JPEG under the external cache's
 * shared_images folder and opens a chooser for an image/jpeg ACTION_SEND that carries a plain file
 * URI. Unlike the other share tasks, a failed write hides loading and returns without opening the
 * chooser, and the bitmap is recycled only after a successful write.
 */
package com.jalvanex.abeauto.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.jalvanex.abeauto.R;
import com.jalvanex.abelib.util.ABELog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class ShareChooserTask extends AsyncTask<Void, Void, Void> {

    final ShareChooserFragment owner;
    Bitmap bitmap;

    ShareChooserTask(final ShareChooserFragment shareFragment) {
        owner = shareFragment;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        owner.host.showLoading();

        bitmap = owner.host.getBitmapToPublish();
    }

    @Override
    protected final Void doInBackground(Void... params) {
        owner.host.showLoading();
        if (bitmap == null) {
            owner.host.hideLoading();
        } else {
            File tempDir = new File(owner.getActivity().getExternalCacheDir() + "/shared_images");
            tempDir.mkdirs();

            owner.exportedFile = new File(tempDir, "exported_" + System.currentTimeMillis() + ".jpg");
            // Uri.fromFile yields a file URI rather than a FileProvider content URI, so the owner
            // revokes no grant afterwards.
            Uri imageUri = Uri.fromFile(owner.exportedFile);
            ABELog.d(ShareChooserFragment.logTag, "publish, bitmap size : " + bitmap.getWidth() + "/" + bitmap.getHeight());
            try {
                FileOutputStream fos = new FileOutputStream(owner.exportedFile);
                // JPEG at quality 100. After a failed write the chooser is not opened.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                owner.host.hideLoading();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                owner.host.hideLoading();
                return null;
            }
            bitmap.recycle();

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");
            share.putExtra(Intent.EXTRA_STREAM, imageUri);

            // The chooser title comes from R.string.share_message; request code 2323 makes the
            // owner delete exportedFile on return.
            owner.startActivityForResult(Intent.createChooser(share, owner.getActivity().getString(R.string.share_message)), 2323);
            owner.host.hideLoading();
        }

        return null;
    }
}
