/*
 * Bridges a Google Maps SupportMapFragment to the ABaseFragmentHandler framework in the same way
 * as the list variant. The activity becomes the root listener. onActivityCreated either attaches
 * to a parent IBaseFragment's handler or reports to the activity as a root fragment. It then feeds
 * its own handler setFragment and onCreate. Unlike the list variant, onDestroy and onDetach call
 * super before the handler, and onDetach also clears the parent handler reference. Several
 * lifecycle steps are debug-logged.
 */
package com.jalvanex.abeauto.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jalvanex.abelib.fragment.IBaseFragment;
import com.jalvanex.abelib.fragment.IBaseFragment.IBaseFragmentEvent;
import com.jalvanex.abelib.fragmentHandler.ABaseFragmentHandler;
import com.jalvanex.abelib.util.ABELog;
import com.google.android.gms.maps.SupportMapFragment;

public abstract class BaseMapFragment extends SupportMapFragment implements IBaseFragment {
	
	private static final String TAG = BaseMapFragment.class.getCanonicalName();
	
	public BaseMapFragment() {
		super();
		setRetainInstance(false);
	}

	/**
	 * The fragment handler to use for handle functions
	 */
	private ABaseFragmentHandler fragmentHandler;
	/**
	 * The parent fragment handler
	 */
	private ABaseFragmentHandler parentFragmentHandler;
	/**
	 * The root listener
	 */
	private IBaseFragmentEvent eventListener;
	
	
	@Override
	public Fragment getFragment() {
		return this;
	}

	//___________ABaseFragmentHandler_methods_____________________________________________

	/**
	 * Return the fragment handler associated with this fragment
	 */
	@Override
	public ABaseFragmentHandler getFragmentHandler() {
		// Returns this fragment's handler if set, else the one taken from the parent fragment,
		// else null.
		return fragmentHandler != null ? fragmentHandler : parentFragmentHandler;
	}

	@Override
	public void setFragmentHandler(ABaseFragmentHandler aFragmentHandler) {
		// Allows one handler per attachment. A null argument is stored and then throws, leaving
		// the field empty for a later call.
		if (fragmentHandler != null)
			throw new IllegalStateException("A fragmentHandler is already attached");
		this.fragmentHandler = aFragmentHandler;
		if (fragmentHandler == null)
			throw new NullPointerException("Base fragment needs a not null fragment handler");
		// Passes the handler to the subclass through the IBaseFragment onAttach overload.
		onAttach(aFragmentHandler);
	}

	//______________ android methods_____________________________________________________________

	@Override
	public void onAttach(Activity activity) {
		ABELog.d(TAG, "onAttach " + this);
		super.onAttach(activity);
		// The activity must implement IBaseFragmentEvent
		eventListener = (IBaseFragmentEvent) activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// Get the the parent fragment handler
		Fragment parentF = getParentFragment();
		// Parents that are not an IBaseFragment are treated as no parent.
		if (parentF != null && parentF instanceof IBaseFragment) {
			parentFragmentHandler = ((IBaseFragment) parentF).getFragmentHandler();
		}

		if (parentFragmentHandler != null) {
			// Attach this fragment to the parent fragment handler
			onAttach(parentFragmentHandler);
			// The subclass's onAttach sees the parent handler before the parent handler is told of
			// this inner fragment.
			parentFragmentHandler.onInitInnerFragment(this);
		} else {
			eventListener.onInitRootFragment(this);
		}

		// call handler callback
		if (fragmentHandler != null) {
			// The handler gets the fragment reference before its onCreate callback.
			fragmentHandler.setFragment(this);
			fragmentHandler.onCreate(this);
		}
	}

	@Override
	public void onStart() {
		ABELog.d(TAG, "onStart : " + this);
		super.onStart();
		if (fragmentHandler != null)
			fragmentHandler.onStart();
	}

	@Override
	public void onResume() {
		ABELog.d(TAG, "onResume");
		super.onResume();
		if (fragmentHandler != null)
			fragmentHandler.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (fragmentHandler != null)
			fragmentHandler.onPause();
	}

	@Override
	public void onStop() {
		ABELog.d(TAG, "onStop " + this);
		super.onStop();
		if (fragmentHandler != null)
			fragmentHandler.onStop();
	}

	@Override
	public void onDestroy() {
		ABELog.d(TAG, "onDestroy :" + this);
		// super.onDestroy runs first here, so the handler is notified after the map fragment's own
		// teardown.
		super.onDestroy();
		if (fragmentHandler != null)
			fragmentHandler.onDestroy();
	}

	@Override
	public void onDetach() {
		ABELog.d(TAG, "onDetach : " + this);
		super.onDetach();

		if (fragmentHandler != null)
			fragmentHandler.onDetach();

		// All three references are dropped, so a reattached fragment looks up its parent handler
		// and listener again.
		parentFragmentHandler = null;
		fragmentHandler = null;
		eventListener = null;
	}

}
