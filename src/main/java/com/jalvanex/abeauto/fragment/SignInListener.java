/*
 * Receives the email entered in the sign-in form when its button is pressed.
 */
package com.jalvanex.abeauto.fragment;

public interface SignInListener {
    void onEmailSubmitted(final String promotionCode);
}
