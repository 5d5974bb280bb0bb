/*
 * Refreshes the user header of LeftMenuFragment whenever the observed adapter reports a data
 * change. It looks up the header's picture, pseudo and mail views and writes them back into the
 * fragment's fields. It then fills them from the CreditManager singleton's user entity and cover
 * URL. It acts only when the fragment has built a header, which LeftMenuFragment does only for a
 * user authenticated at view creation.
 */
package com.jalvanex.abeauto.fragment;

import android.database.DataSetObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.model.api.UserProfile;
import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.CreditManager;
import com.squareup.picasso.Picasso;

public final class AdapterObserver extends DataSetObserver {
	final LeftMenuFragment fragment;

	AdapterObserver(LeftMenuFragment leftMenuFragment) {
		super();
		fragment = leftMenuFragment;
	}

	@Override
	public final void onChanged() {
		super.onChanged();
		ABELog.d(LeftMenuFragment.TAG, "addUserProfileHeaderView");
		// userHeaderView stays null unless the user was authenticated when the menu view was
		// created, so nothing is touched then.
		if (fragment.userHeaderView != null) {
			fragment.userPictureView = (ImageView) fragment.userHeaderView.findViewById(R.id.user_picture);
			fragment.userPseudoView = (TextView) fragment.userHeaderView.findViewById(R.id.user_pseudo);
			fragment.userMailView = (TextView) fragment.userHeaderView.findViewById(R.id.user_mail);
			UserProfile userEntity = CreditManager.getInstance().getUserEntity();
			String userBgCoverUrl = CreditManager.getInstance().getUserBgCoverUrl();

			ABELog.d(LeftMenuFragment.TAG, "update user cover url:"+userBgCoverUrl);
			
			// A null cover URL leaves the picture view as it is; otherwise it is cropped to fill
			// and Picasso loads the image into it asynchronously.
			if (userBgCoverUrl != null)
			{
				fragment.userPictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				Picasso.with(fragment.getActivity()).load(userBgCoverUrl).into(fragment.userPictureView);
			}
			// userEntity is dereferenced without a check, so getUserEntity must return a profile
			// here; a null nickname keeps the previous text, while the email is always set.
			if (userEntity.nickname != null)
				fragment.userPseudoView.setText(userEntity.nickname);
			fragment.userMailView.setText(userEntity.email);
		}
	}
}
