/*
 * Facebook share screen: a click shows loading and starts FacebookShareTask, which either opens
 * the SDK share dialog or falls back to an activity fed with a JPEG written by createShareUri.
 * callbackManager must be created in onCreate before any click, since the task registers the
 * dialog callback on it, and onActivityResult forwards every result to it so the SDK can deliver
 * the outcome. When the fallback activity returns under request code 2323, the exported file is
 * deleted.
 */
package com.jalvanex.abeauto.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;

import com.jalvanex.abelib.util.ABELog;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FacebookShareFragment extends ShareFragment {

    static final String logTag = FacebookShareFragment.class.getCanonicalName();
    CallbackManager callbackManager;
    /**
     * Last JPEG written by createShareUri; each call overwrites it, so only the newest export is
     * deleted on result.
     */
    private File exportedFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ABELog.i(logTag, "onCreate");

        callbackManager = CallbackManager.Factory.create();
        FacebookSdk.setIsDebugEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        showShareButton();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ABELog.i(logTag, "onActivityResult, requestCode : " + requestCode + ", resultCode : " + resultCode + ", data : " + data);
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarding lets the SDK route the dialog's result to the FacebookShareCallback that the
        // task registered.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2323 && exportedFile != null) {
            ABELog.d(logTag, "onActivityResult, delete file");
            exportedFile.delete();
        }
    }

    @Override
    public final void onShareClick() {
        ABELog.d(logTag, "publish");
        host.showLoading();
        new FacebookShareTask(this).execute();
    }

    final Uri createShareUri(Bitmap bitmap) {
        File tempDir = new File(getActivity().getCacheDir() + "/shared_images");
        if (tempDir.exists()) {
            tempDir.delete();
        }
        tempDir.mkdirs();

        // The current milliseconds make the name, as exported_<millis>.jpg, so each export gets
        // its own file.
        this.exportedFile = new File(tempDir, "exported_" + System.currentTimeMillis() + ".jpg");
        if (this.exportedFile.exists()) {
            this.exportedFile.delete();
        }
        try {
            this.exportedFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The FileProvider content URI lets the receiving activity read a file in private cache
        // storage without direct file access.
        final Uri sharedUri = FileProvider.getUriForFile(getActivity(), "com.example.testshare.fileprovider", this.exportedFile);
        try (FileOutputStream fos = new FileOutputStream(this.exportedFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The bitmap is recycled once compressed, so callers must not use it after this call.
        bitmap.recycle();

        return sharedUri;
    }
}
