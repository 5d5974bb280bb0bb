package com.jalvanex.abeauto.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.view.FloatingActionButton;
import com.jalvanex.abelib.fragment.ABaseFragment;
import com.jalvanex.abelib.fragmentHandler.ABaseFragmentHandler;
import com.jalvanex.abelib.util.ABELog;

/**
 * 
 * Fragment embedding the UI part used to trigger the share action.
 * 
 * To work properly the {@link ABaseFragmentHandler} associated with this
 * fragment MUST implement {@link ShareHost}
 * 
 */
public abstract class ShareFragment extends ABaseFragment {

	/**
	 * Class wide TAG used for debug logs display
	 */
	private static final String TAG = ShareFragment.class.getCanonicalName();

	/**
	 * The button used by the user to launch the share service
	 */
	protected FloatingActionButton shareButton;

	/**
	 * The request code of the share action
	 */
	protected final int requestCode = 2323;

	/**
	 * The inherit of this fragment must implement this function
	 */
	public abstract void onShareClick();

	public ShareFragment() {
		super();
	}

	@Override
	public void onAttach(ABaseFragmentHandler aFragmentHandler) {
		// The handler must implement ShareHost; otherwise this cast throws ClassCastException and
		// host stays null.
		this.host = (ShareHost) aFragmentHandler;
	}

	/**
	 * The fragment handler
	 */
	protected ShareHost host;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup vg,
			Bundle savedInstanceState) {
		ABELog.i(TAG, "onCreateView");

		// attachToRoot is false because the fragment manager adds the returned view itself.
		View v = inflater.inflate(R.layout.fragment_share, vg,
				false);

		shareButton = (FloatingActionButton) v
				.findViewById(R.id.shareButton);
		// Clicks are routed to the subclass's onShareClick.
		shareButton.setOnClickListener(new ShareButtonClickListener(this));

		return v;
	}

	/**
	 * Show the share button
	 */
	protected final void showShareButton() {
		// Does nothing before onCreateView has created the button.
		if (shareButton != null)
			shareButton.setVisibility(View.VISIBLE);
	}

}
