/*
 * Hides the certificate screen's loading overlay; loadContainer is set in onCreateView, so running
 * this before the view exists throws a NullPointerException.
 */
package com.jalvanex.abeauto.fragment;

import android.view.View;

import com.jalvanex.abelib.util.ABELog;

public final class HideLoadingRunnable implements Runnable
{
    final CertificateFragment owner;

    public HideLoadingRunnable(CertificateFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        ABELog.d(CertificateFragment.TAG, "onPublishDone");
        this.owner.loadContainer.setVisibility(View.GONE);
    }
}
