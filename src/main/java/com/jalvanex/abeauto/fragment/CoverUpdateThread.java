package com.jalvanex.abeauto.fragment;

import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.CreditManager;

/**
 * Stores the profile picture URL and fetches the cover off the main thread. onLoginFinished is
 * always signalled, even without a login result.
 */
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
            pictureUrl = (new StringBuilder("http://graph.facebook.com/")).append(userId).append
                    ("/picture?type=large").toString();
            ABELog.d("FacebookFragment", (new StringBuilder("updateUser, cover : ")).append(pictureUrl).toString());
            CreditManager.getInstance().setUserCoverUrl(pictureUrl);
            FacebookLoginFragment.downloadUserCover(userId, fragment.loginResult.getAccessToken().getToken());
        }
        fragment.listener.onLoginFinished();
    }
}
