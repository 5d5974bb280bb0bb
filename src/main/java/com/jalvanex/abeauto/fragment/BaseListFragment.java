/*
 * Bridges a support ListFragment to the ABaseFragmentHandler framework and forwards its Android
 * lifecycle to a handler. The activity given to onAttach is kept as the root IBaseFragmentEvent
 * listener. In onActivityCreated the fragment looks for a parent IBaseFragment. If that parent has
 * a handler, the fragment attaches to it and reports itself as an inner fragment. Otherwise it
 * reports itself to the activity as a root fragment. If its own handler is set by then, the
 * handler receives setFragment and onCreate, then each later lifecycle call, and it is cleared on
 * detach.
 */
package com.jalvanex.abeauto.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;

import com.jalvanex.abelib.fragment.IBaseFragment;
import com.jalvanex.abelib.fragment.IBaseFragment.IBaseFragmentEvent;
import com.jalvanex.abelib.fragmentHandler.ABaseFragmentHandler;
import com.jalvanex.abelib.util.ABELog;

public abstract class BaseListFragment extends ListFragment implements IBaseFragment {
	private static final String TAG = BaseListFragment.class.getCanonicalName();
	
	public BaseListFragment() {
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
		// Falls back to the parent's handler so a nested fragment with no handler of its own
		// shares the one above it; returns null when neither is set.
		return fragmentHandler != null ? fragmentHandler : parentFragmentHandler;
	}

	@Override
	public void setFragmentHandler(ABaseFragmentHandler aFragmentHandler) {
		// A handler can be set once per attachment; onDetach clears the field so a new one can be
		// set later. Passing null stores null and then throws, so the field is still free for a
		// later call.
		if (fragmentHandler != null)
			throw new IllegalStateException("A fragmentHandler is already attached");
		this.fragmentHandler = aFragmentHandler;
		if (fragmentHandler == null)
			throw new NullPointerException("Base fragment needs a not null fragment handler");
		// Hands the new handler to the subclass through the IBaseFragment onAttach overload.
		onAttach(aFragmentHandler);
	}

	//______________ android methods_____________________________________________________________

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		ABELog.d(TAG, "onAttach " + getClass());
		// The activity must implement IBaseFragmentEvent
		eventListener = (IBaseFragmentEvent) activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Get the the parent fragment handler
		Fragment parentF = getParentFragment();
		// The instanceof test also rules out null, and a parent that is not an IBaseFragment is
		// handled as if there were no parent.
		if (parentF != null && parentF instanceof IBaseFragment) {
			parentFragmentHandler = ((IBaseFragment) parentF).getFragmentHandler();
		}

		ABELog.d(TAG, "onActivityCreated mParentFragmentHandler : " + parentFragmentHandler);

		if (parentFragmentHandler != null) {
			// Attach this fragment to the parent fragment handler
			onAttach(parentFragmentHandler);
			// The subclass's onAttach runs before the parent handler is told about this inner
			// fragment.
			parentFragmentHandler.onInitInnerFragment(this);
		} else {
			eventListener.onInitRootFragment(this);
		}

		// call handler callback
		if (fragmentHandler != null) {
			// setFragment comes before onCreate so the handler already holds this fragment when
			// its onCreate runs.
			fragmentHandler.setFragment(this);
			fragmentHandler.onCreate(this);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (fragmentHandler != null)
			fragmentHandler.onStart();
	}

	@Override
	public void onResume() {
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
		super.onStop();
		if (fragmentHandler != null)
			fragmentHandler.onStop();
	}

	@Override
	public void onDestroy() {
		// Here the handler is destroyed before super.onDestroy, while the other callbacks reach
		// the handler after the super call.
		if (fragmentHandler != null)
			fragmentHandler.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		ABELog.d(TAG, "onDetach " + getClass());

		if (fragmentHandler != null) {
			fragmentHandler.onDetach();
		}
		// parentFragmentHandler is not cleared here, so getFragmentHandler can still return it
		// after detach.
		fragmentHandler = null;
		eventListener = null;
		super.onDetach();
	}

	//___________ android methods for triggers _______________________________________________

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (fragmentHandler != null)
			fragmentHandler.onActivityResult(requestCode, resultCode, data, true);
	}

}
