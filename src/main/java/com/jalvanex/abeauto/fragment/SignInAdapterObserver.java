/*
 * Forwards every change notification from the LoginState adapter to SignInFragment.updateUI, so
 * the button and message follow the adapter's state.
 */
package com.jalvanex.abeauto.fragment;

import android.database.DataSetObserver;

final class SignInAdapterObserver extends DataSetObserver {

    final SignInFragment owner;

    SignInAdapterObserver(final SignInFragment signInFragment) {
        owner = signInFragment;
    }

    @Override
    public final void onChanged() {
        super.onChanged();
        owner.updateUI();
    }
}
