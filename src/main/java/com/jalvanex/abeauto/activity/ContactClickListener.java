package com.jalvanex.abeauto.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the team's page from a team credit of the About screen.
 */
final class ContactClickListener implements View.OnClickListener {

	final AboutActivity activity;

	ContactClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AboutActivity.TEAM_PAGE_URL)));
	}
}
