/*
 * Start screen fragment showing the user's email, an email verification hint and a start/stop
 * image. Its fragment handler must implement StartListener, and taps on the image go to that
 * listener's onStartClick. When dataObserver is notified, it posts to uiHandler, which updates the
 * email and hint on the main thread. A layout listener added in onViewCreated triggers the show
 * case step after layout. On detach the observer is unregistered and pending UI messages are
 * dropped.
 */
package com.jalvanex.abeauto.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.adapter.DataState;
import com.jalvanex.abelib.fragment.ABaseFragment;
import com.jalvanex.abelib.fragmentHandler.ABaseFragmentHandler;
import com.jalvanex.abelib.util.ABELog;

public class StartFragment extends ABaseFragment {

	public static final String TAG = StartFragment.class.getCanonicalName();

	TextView emailText;
	TextView verifyHintText;

	StartListener listener;
	ViewTreeObserver layoutObserver;
	View rootView;

	@Override
	public void onAttach(ABaseFragmentHandler aFragmentHandler) {
		ABELog.d(TAG, "test, onAttach for : " + this);

		try {
			// A handler that is not a StartListener fails at attach with a ClassCastException
			// whose message names the handler base class.
			listener = (StartListener) aFragmentHandler;
		} catch (ClassCastException e) {
			throw new ClassCastException(ABaseFragmentHandler.class
					.getCanonicalName()
					+ " must extends "
					+ getClass().getCanonicalName()
					+ "_EventListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ABELog.d(TAG, "test, onCreateView for : " + this);

		// Inflate the layout for this fragment

		rootView = inflater.inflate(R.layout.fragment_start, container, false);

		emailText = (TextView) rootView.findViewById(R.id.login_textview_up);

		verifyHintText = (TextView) rootView
				.findViewById(R.id.login_textview_middle);
		// The hint starts hidden; UpdateUiHandler makes it visible only for an unverified email.
		verifyHintText.setVisibility(View.GONE);

		startStopImage = (ImageView) rootView
				.findViewById(R.id.start_stop_imageview);

		startStopImage
				.setOnClickListener(new StartButtonClickListener(this));

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// Kept in a field so ShowCaseReadyLayoutListener can remove itself from this same
		// observer, or replace it if it has died.
		layoutObserver = rootView.getViewTreeObserver();
		layoutObserver
				.addOnGlobalLayoutListener(new ShowCaseReadyLayoutListener(this));

		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Observer notified when the data is changed.
	 */
	public DataChangeObserver dataObserver = new DataChangeObserver(this);

	/**
	 * The data source
	 */
	public DataState adapter;

	/**
	 * The start button image view which will be controled by this fragment
	 */
	private ImageView startStopImage;

	/**
	 * Bound to the main looper, so messages sent from any thread update the views on the UI
	 * thread.
	 */
	@SuppressLint("HandlerLeak")
	/**
	 * The handler which updates the UI on the main thread when the data changes
	 */
	Handler uiHandler = new UpdateUiHandler(this, Looper.getMainLooper());

	@Override
	public void onStop() {
		ABELog.d(TAG, "test, onStop");
		super.onStop();
	}

	@Override
	public void onDestroy() {
		ABELog.d(TAG, "test, onDestroy");
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		ABELog.d(TAG, "test, onDetach and unregister for : " + this);

		// Unregistering the observer and then clearing all queued messages with a null token stops
		// handleMessage from touching the views after detach.
		if (adapter != null)
			adapter.unregisterObserver(dataObserver);

		// remove all data change handler message
		uiHandler.removeCallbacksAndMessages(null);

		super.onDetach();
	}

}
