package com.jalvanex.abeauto.activity;

import android.content.DialogInterface;

/**
 * The rate dialog's cancel: closes the dialog.
 */
final class RateCancelListener implements DialogInterface.OnClickListener {

	final ANavigationActivity activity;

	RateCancelListener(ANavigationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.rateDialog.dismiss();
	}
}
