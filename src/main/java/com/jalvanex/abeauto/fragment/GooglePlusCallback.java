package com.jalvanex.abeauto.fragment;

/**
 * Receives the result of a Google+ sign-in: an account name, or a failure.
 */
public interface GooglePlusCallback {

	void onAccountReady(String accountName);

	void onFailure();

}
