/*
 * Mirrors the login model on the LoginFragment each time the model reports a change: the loading
 * flag toggles the loading view, and a pending error state shows a matching dialog once.
 */
package com.jalvanex.abeauto.fragment;

import android.database.DataSetObserver;
import android.view.View;

import com.jalvanex.abeauto.R;
import com.jalvanex.abelib.util.ABELog;

public final class LoginModelObserver extends DataSetObserver
{
    final LoginFragment owner;

    LoginModelObserver(LoginFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onChanged()
    {
        super.onChanged();
        ABELog.d(LoginFragment.TAG, "update, isLoadingUser : " + this.owner.loginModel.loading);
        if (this.owner.loginModel.loading) {
            this.owner.loadingView.setVisibility(View.VISIBLE);
        } else {
            this.owner.loadingView.setVisibility(View.GONE);
        }
        // state works as a one-time event. UNKNOWN and EMAIL_NOT_VERIFIED each open their own
        // error dialog and any other value shows nothing. Every value is cleared afterwards, so a
        // later notification with no new state does not show the dialog again.
        if (this.owner.loginModel.state != null)
        {
            switch (this.owner.loginModel.state)
            {
                case UNKNOWN:
                    this.owner.showErrorDialog(this.owner.getString(R.string.error_login_title), this.owner.getString(R.string.error_login_msg));
                    break;
                case EMAIL_NOT_VERIFIED:
                    this.owner.showErrorDialog(this.owner.getString(R.string.error_email_not_verified_title), this.owner.getString(R.string.error_email_not_verified_msg));
                    break;
                default:
                    break;
            }
            this.owner.loginModel.state = null;
        }
    }
}
