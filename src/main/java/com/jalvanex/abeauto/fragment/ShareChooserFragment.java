/*
 * Generic share screen: a click runs ShareChooserTask, which writes the image to exportedFile and
 * opens a system chooser for result under 2323; when that result comes back, the file is deleted.
 */
package com.jalvanex.abeauto.fragment;

import android.content.Intent;
import com.jalvanex.abelib.util.ABELog;

import java.io.File;

public class ShareChooserFragment extends ShareFragment {

    static final String logTag = ShareChooserFragment.class.getCanonicalName();

    /**
     * Set by the task before the chooser starts; read only on a 2323 result.
     */
    File exportedFile;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ABELog.d(logTag, "onActivityResult delete file");
        if (requestCode == 2323 && exportedFile != null) {
            exportedFile.delete();
            ABELog.d(logTag, "onActivityResult file deleted");
        }
    }

    @Override
    public final void onShareClick() {
        ABELog.d(logTag, "publish");
        new ShareChooserTask(this).execute();
    }
}
