/*
 * Hosts a ViewPager with a SlidingTabLayout strip and forwards page selections to the fragment
 * handler it is attached to. onAttach requires that handler to be a PageSelectionListener, and
 * onCreateView finds the pager and the tabs. setAdapter later installs a FragmentTabsAdapter,
 * colours the strip and binds it to the pager. On each page selection the listener is told and the
 * adapter's position field is updated. So setAdapter must be called after onCreateView and before
 * the first selection.
 */
package com.jalvanex.abeauto.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.adapter.FragmentTabsAdapter;
import com.jalvanex.abeauto.view.SlidingTabLayout;
import com.jalvanex.abelib.fragment.ABaseFragment;
import com.jalvanex.abelib.fragmentHandler.ABaseFragmentHandler;
import com.jalvanex.abelib.util.ABELog;

public class AlertViewPagerFragment extends ABaseFragment implements ViewPager.OnPageChangeListener {

	private static final String TAG = AlertViewPagerFragment.class.getCanonicalName();

	private ViewPager mViewPager;

	private SlidingTabLayout mSlidingTabLayout;

	private PageSelectionListener mListener;

	private FragmentTabsAdapter mAdapter;

	public AlertViewPagerFragment() {
		ABELog.d(TAG, "FragmentViewPager ctr");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ABELog.d(TAG, "onCreate");
	}

	@Override
	public void onAttach(ABaseFragmentHandler fh) {
		ABELog.d(TAG, "onAttach : " + this);
		try {
			// A handler that is not a PageSelectionListener fails here with a ClassCastException
			// whose message names the expected listener type.
			mListener = (PageSelectionListener) fh;
		} catch (ClassCastException e) {
			throw new ClassCastException(ABaseFragmentHandler.class.getCanonicalName() + " must extends "
					+ this.getClass().getCanonicalName() + "_EventListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ABELog.d(TAG, "onCreateView : " + this);
		final View view = inflater.inflate(R.layout.fragment_alert_viewpager, container, false);

		mViewPager = (ViewPager) view.findViewById(R.id.pager);
		mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.tabs);

		// String.hashCode is fixed by the Java specification, so the pager gets the same id every
		// time this view is created.
		mViewPager.setId("VP".hashCode());
		// On first creation mAdapter is still null, since setAdapter needs mViewPager; after a
		// view re-creation this reattaches the adapter set earlier.
		mViewPager.setAdapter(mAdapter);
		// The listener is given to the tab strip rather than the pager, so page changes reach this
		// fragment through SlidingTabLayout.
		mSlidingTabLayout.setOnPageChangeListener(this);
		return view;
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		ABELog.d(TAG, "onActivityCreated : " + this);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		ABELog.d(TAG, "onDestroy : " + this);
		// Without a listener, later onPageSelected calls skip the notification but still update
		// the adapter's position.
		mListener = null;
		super.onDestroy();
	}

	/**
	 * Needs onCreateView to have run, since it uses both the pager and the tab strip.
	 */
	public final void setAdapter(FragmentTabsAdapter adapter, int colorSlidingMenuItem) {

		ABELog.d(TAG, "setAdapter adapter, for : " + this);

		mAdapter = adapter;
		mViewPager.setAdapter(mAdapter);
		mSlidingTabLayout.setBackgroundColor(colorSlidingMenuItem);
		mSlidingTabLayout.tabViewLayoutId = R.layout.certificate_sliding_tab_view;
		mSlidingTabLayout.tabViewTextViewId = R.id.certificate_tab_title;
		mSlidingTabLayout.setViewPager(mViewPager);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	// Called when a page is selected
	@Override
	public final void onPageSelected(int position) {
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
		// The listener is told before the index is stored on the adapter; this line needs
		// setAdapter to have run.
		mAdapter.position = position;
	}

}
