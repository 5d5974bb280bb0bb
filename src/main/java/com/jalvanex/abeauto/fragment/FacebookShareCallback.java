/*
 * Receives the outcome of the share dialog opened by FacebookShareTask and, on success, cancel or
 * error alike, logs it and hides the owning fragment's loading indicator through its host.
 */
package com.jalvanex.abeauto.fragment;

import com.jalvanex.abelib.util.ABELog;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

final class FacebookShareCallback implements FacebookCallback<Sharer.Result> {

    /**
     * The fragment whose host's loading indicator every outcome hides.
     */
    final FacebookShareFragment owner;

    FacebookShareCallback(final FacebookShareFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onSuccess(Sharer.Result result) {
        ABELog.d(FacebookShareFragment.logTag, "onSuccess");
        io.fabric.sdk.android.Fabric.getLogger().log(0, FacebookShareFragment.logTag, "success posting image");
        owner.host.hideLoading();
    }

    @Override
    public final void onCancel() {
        ABELog.d(FacebookShareFragment.logTag, "onCancel");
        owner.host.hideLoading();
    }

    @Override
    public final void onError(FacebookException error) {
        ABELog.d(FacebookShareFragment.logTag, "onError", error);
        io.fabric.sdk.android.Fabric.getLogger().log(0, FacebookShareFragment.logTag, "error posting image");
        owner.host.hideLoading();
    }
}
