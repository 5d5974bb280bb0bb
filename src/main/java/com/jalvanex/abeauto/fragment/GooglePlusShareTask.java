/*
 * Background step of the Google+ share: onPreExecute shows loading and takes the bitmap from the
 * host, then doInBackground compresses it to a timestamped JPEG in the cache's shared_images
 * folder, exposes it through FileProvider and launches an image/jpeg send intent for result under
 * 2323. The file and URI are written into the owner's fields, which its onActivityResult reads to
 * revoke access and delete the file. When the Google+ app has a launch intent the share is pinned
 * to that package; otherwise the system resolves any matching app.
 */
package com.jalvanex.abeauto.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;

import com.jalvanex.abelib.util.ABELog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class GooglePlusShareTask extends AsyncTask<Void, Void, Void> {

    final GooglePlusShareFragment owner;
    Bitmap bitmap;

    GooglePlusShareTask(final GooglePlusShareFragment fragment) {
        owner = fragment;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        owner.host.showLoading();

        bitmap = owner.host.getBitmapToPublish();
    }

    @Override
    protected final Void doInBackground(Void... voids) {
        owner.host.showLoading();
        if (bitmap == null) {
            owner.host.hideLoading();
        } else {
            String path = owner.getActivity().getCacheDir().getPath();
            File tempDir = new File(path + "/shared_images");
            if (tempDir.exists()) {
                tempDir.delete();
            }
            tempDir.mkdirs();
            // Leftover exports are only logged here; nothing is deleted.
            for (File file : tempDir.listFiles()) {
                ABELog.d(GooglePlusShareFragment.logTag, "existing fils : " + file.getAbsolutePath());
            }
            // The name is exported_ plus the current milliseconds, so each run gets a fresh file
            // name.
            owner.imageFile = new File(tempDir, "exported_" + System.currentTimeMillis() + ".jpg");
            if (owner.imageFile.exists()) {
                ABELog.d(GooglePlusShareFragment.logTag, "delete existing file");
                owner.imageFile.delete();
            }
            try {
                owner.imageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                FileOutputStream fos = new FileOutputStream(owner.imageFile);
                // Quality 100 is the highest JPEG setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // A content URI under the FileProvider authority lets the receiving app read a file in
            // private cache storage.
            owner.imageUri = FileProvider.getUriForFile(owner.getActivity(), "com.example.testshare.fileprovider", owner.imageFile);
            ABELog.d(GooglePlusShareFragment.logTag, "publish, path : " + owner.imageFile.getAbsolutePath() + ", uri : " + owner.imageUri.getPath());

            // Once the image is on disk the bitmap is no longer needed and is recycled before the
            // intent is built.
            bitmap.recycle();

            Intent share = ShareCompat.IntentBuilder.from(owner.getActivity())
                    .setType("image/jpeg")
                    .setText("Voici mes badges Routeo. Etes-vous un meilleur conducteur que moi ?")
                    .setStream(owner.imageUri)
                    .getIntent();

            PackageManager pm = owner.getActivity().getPackageManager();
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher entry; the intent then stays open to any app.
            if (pm.getLaunchIntentForPackage("com.google.android.apps.plus") != null) {
                share.setPackage("com.google.android.apps.plus");
            }
            // 2323 is the request code the owner's onActivityResult checks before it revokes
            // access and deletes the file.
            owner.startActivityForResult(share, 2323);
            owner.host.hideLoading();
        }

        return null;
    }
}
