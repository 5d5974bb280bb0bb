/*
 * Shows the certificate screen's loading overlay and is the counterpart of HideLoadingRunnable; it
 * relies on loadContainer already being set by onCreateView.
 */
package com.jalvanex.abeauto.fragment;

import android.view.View;

import com.jalvanex.abelib.util.ABELog;

public final class ShowLoadingRunnable implements Runnable
{
    final CertificateFragment owner;

    public ShowLoadingRunnable(CertificateFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        ABELog.d(CertificateFragment.TAG, "onPublishStart");
        this.owner.loadContainer.setVisibility(View.VISIBLE);
    }
}
