/*
 * Shows the details of one selected alert. onCreateView inflates the description layout, caches
 * its text, rating and layout views in package-visible fields, and embeds a UserMapFragment as a
 * child fragment. The views are filled later, not here. Each change reported to adapterObserver
 * makes DescriptionObserver post a message to updateHandler, whose UpdateHandler reads the alert
 * field and writes into the cached views on the main thread. So alert must be set and onCreateView
 * must have run before any change notification arrives.
 */
package com.jalvanex.abeauto.fragment;

import android.annotation.SuppressLint;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.adapter.SelectionState;
import com.jalvanex.abelib.fragment.ABaseFragment;
import com.jalvanex.abelib.fragmentHandler.ABaseFragmentHandler;
import com.jalvanex.abelib.util.ABELog;

public class AlertDescriptionFragment extends ABaseFragment {

	public static final String TAG = AlertDescriptionFragment.class.getCanonicalName();

	/**
	 * Read by UpdateHandler on each refresh; its item supplies every value shown.
	 */
	public SelectionState alert;

	TextView cityView;

	TextView speedLimitView;

	TextView iconTypeView;

	View indicationLayout;

	RatingBar ratingView;

	TextView roadNameView;

	TextView flashDirectionView;

	TextView thanksCountView;

	TextView contestCountView;

	/**
	 * Bound to the main looper, so the view updates run on the UI thread whichever thread sent the
	 * change notification.
	 */
	@SuppressLint("HandlerLeak")
	final Handler updateHandler = new UpdateHandler(this, Looper.getMainLooper());

	/**
	 * Each onChanged on this observer posts one refresh of the description views to updateHandler.
	 */
	public DataSetObserver adapterObserver = new DescriptionObserver(this);
	
	@Override
	public void onAttach(ABaseFragmentHandler fh) {
		ABELog.d(TAG, "onAttach fh : " + fh);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ABELog.d(TAG, "onCreateView : " + this);
		final View view = inflater.inflate(R.layout.fragment_alert_description, container, false);

		ABELog.d(TAG, "initUI");

		cityView = (TextView) view.findViewById(R.id.alert_indication_city);
		speedLimitView = (TextView) view.findViewById(R.id.alert_indication_speed_limit);
		iconTypeView = (TextView) view.findViewById(R.id.alert_indication_icon_type);
		indicationLayout = view.findViewById(R.id.alert_indication_layout);
		ratingView = (RatingBar) view.findViewById(R.id.ratingBar);
		roadNameView = (TextView) view.findViewById(R.id.alert_info_road_name);
		flashDirectionView = (TextView) view.findViewById(R.id.alert_info_radar_flash_direction);
		thanksCountView = (TextView) view.findViewById(R.id.alert_info_thanks_count);
		contestCountView = (TextView) view.findViewById(R.id.alert_info_contest_count);

		// The child fragment manager ties the map to this fragment's lifecycle;
		// commitAllowingStateLoss lets the replace go through even after state was saved, and that
		// change may then be lost on restore.
		FragmentManager fm = this.getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment fragment = new UserMapFragment();
		ft.replace(R.id.map_container, fragment);
		ft.commitAllowingStateLoss();
		
		return view;
	};



	@Override
	public void onDetach() {
		ABELog.d(TAG, "onDetach : " + this);
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		ABELog.d(TAG, "onDestroy : " + this);
		super.onDestroy();
	}

}
