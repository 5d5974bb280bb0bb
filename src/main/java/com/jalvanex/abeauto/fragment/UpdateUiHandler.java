/*
 * Main-thread handler that, for any message, reads the current user from CreditManager and sets
 * StartFragment's email label and verification hint.
 */
package com.jalvanex.abeauto.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.model.api.UserProfile;
import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.CreditManager;

final class UpdateUiHandler extends Handler {
	final StartFragment fragment;

	UpdateUiHandler(StartFragment fragment, Looper looper) {
		super(looper);
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		UserProfile u = CreditManager.getInstance().getUserEntity();

		if (u != null) {
			String mail = u.email;
			ABELog.d(StartFragment.TAG, "updateUI, mail : " + mail);
			// With no email on the profile, the label shows not_authenticated and the hint is
			// hidden below.
			if (u.email == null) {
				fragment.emailText.setText(R.string.not_authenticated);
			} else {
				fragment.emailText.setText(u.email);

				// Both flags false, an unverified email sent within 24 hours, shows the hint, and
				// the early return keeps it visible. If either flag is true, the code falls
				// through to GONE.
				if (!u.emailCheck && !u.emailSentMoreThan24hoursAgo) {
					fragment.verifyHintText.setVisibility(View.VISIBLE);
					return;
				}
			}
			fragment.verifyHintText.setVisibility(View.GONE);
		} else {
			ABELog.d(StartFragment.TAG, "updateUI, user null");
			fragment.verifyHintText.setVisibility(View.GONE);
			fragment.emailText.setText(R.string.not_authenticated);
		}
	}
}
