/*
 * Abstract controller bound to a fragment wrapper of type T. Subclasses put the screen logic in
 * its lifecycle, menu, result and showcase callbacks. The constructor stores the wrapper and
 * registers itself on it, so handler and wrapper reference each other. The context and activity
 * are reached only through the wrapper's getFragment(), so they stay available only while a
 * wrapper is attached. After onDetach they come back as null.
 */
package com.jalvanex.abelib.fragmentHandler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Menu;

import com.jalvanex.abelib.fragment.IBaseFragment;
import com.jalvanex.abelib.showcase.Showcase;
import com.jalvanex.abelib.util.ABELog;
import com.crashlytics.android.Crashlytics;

public abstract class ABaseFragmentHandler<T extends IBaseFragment> {
	static final private String TAG = ABaseFragmentHandler.class
			.getCanonicalName();

	private T mIBaseFragment;

	public ABaseFragmentHandler(T fragment) {
		ABELog.d(TAG, "test, ctr");
		this.mIBaseFragment = fragment;
		// The wrapper learns about this handler before any subclass constructor body runs. A null
		// fragment throws a NullPointerException here.
		mIBaseFragment.setFragmentHandler(this);
	}

	/**
	 * Unlike the constructor, this does not call setFragmentHandler, so the new fragment is not
	 * told about this handler.
	 */
	public void setFragment(T fragment) {
		this.mIBaseFragment = fragment;
	}

	public T getFragment() {
		return mIBaseFragment;
	}

	public Context getApplicationContext() {
		Context context = null;

		// Each link of the chain wrapper, fragment and activity is checked. If any is null, the
		// result is null and Crashlytics records which link was missing.
		if (this.mIBaseFragment != null && mIBaseFragment.getFragment() != null
				&& mIBaseFragment.getFragment().getActivity() != null) {
			context = mIBaseFragment.getFragment().getActivity().getApplicationContext();
		} else {

			if (mIBaseFragment != null
					&& mIBaseFragment.getFragment() != null) {
				Crashlytics.log("ABaseFragmentHandler, getApplicationContext null, mIBaseFragment :"
						+ mIBaseFragment
						+ ", mIBaseFragment.getFragment() : "
						+ mIBaseFragment.getFragment()
						+ ", activity : "
						+ mIBaseFragment.getFragment().getActivity());
			} else if (mIBaseFragment != null) {
				Crashlytics.log("ABaseFragmentHandler, getApplicationContext null, mIBaseFragment :"
						+ mIBaseFragment
						+ ", mIBaseFragment.getFragment() : "
						+ mIBaseFragment.getFragment());
			} else {
				Crashlytics.log("ABaseFragmentHandler, getApplicationContext null, mIBaseFragment is NULL");
			}
		}
		return context;
	}

	public Activity getActivity() {
		// Returns null after onDetach or when the wrapper has no fragment. It may also return null
		// when the fragment is not attached to an activity.
		if (mIBaseFragment != null && mIBaseFragment.getFragment() != null) {
			return mIBaseFragment.getFragment().getActivity();
		}
		return null;
	}

	public abstract void onCreate(T fragment);

	public abstract void onInitInnerFragment(Fragment contentFragment);

	public abstract int getTitle();

	public abstract void onDispatchPrepareOptionMenu(Menu menu);

	public abstract void onResume();

	public abstract void onActivityResult(int requestCode,
			int resultCode, Intent intent, boolean isIntercepted);

	/**
	 * Releases the reference on the fragment.
	 */
	public void onDetach() {
		// From here on, getApplicationContext and getActivity return null until setFragment
		// supplies a new wrapper.
		mIBaseFragment = null;
	}

	public abstract void onPause();

	public abstract void onStop();

	public abstract void onDestroy();

	public abstract void onStart();

	/**
	 * @return The Showcase, if there is one, needing to appear.
	 */
	public abstract Showcase buildShowCase();

}
