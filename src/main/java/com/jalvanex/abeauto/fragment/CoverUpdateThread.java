/*
 * Background thread used after a Facebook login. When a login result is stored, it builds the
 * profile picture URL from the user id and saves it in CreditManager, then fetches the cover photo
 * through the blocking downloadUserCover. Either way it then calls the listener's onLoginFinished,
 * which therefore runs on this thread rather than the main thread.
 */
package com.jalvanex.abeauto.fragment;

import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.CreditManager;

public final class CoverUpdateThread extends Thread {
    final FacebookLoginFragment fragment;

    public CoverUpdateThread(FacebookLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        ABELog.d("FacebookFragment", "updateUser");
        String pictureUrl = null;
        if (fragment.loginResult != null) {
            String userId = fragment.loginResult.getAccessToken().getUserId();
            pictureUrl = "http://graph.facebook.com/" + userId + "/picture?type=large";
            ABELog.d("FacebookFragment", "updateUser, cover : " + pictureUrl);
            CreditManager.getInstance().setUserCoverUrl(pictureUrl);
            // Performs network I/O, which is why this work is done off the main thread.
            FacebookLoginFragment.downloadUserCover(userId, fragment.loginResult.getAccessToken().getToken());
        }
        fragment.listener.onLoginFinished();
    }
}
