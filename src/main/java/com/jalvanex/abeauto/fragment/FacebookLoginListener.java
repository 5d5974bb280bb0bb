/*
 * Callbacks from the Facebook login code to its host: the email read from the Graph response, and
 * the end of the cover-update step.
 */
package com.jalvanex.abeauto.fragment;

public interface FacebookLoginListener {
    void onEmailReceived(String email);

    void onLoginFinished();
}
