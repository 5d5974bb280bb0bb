/*
 * Signs the user in with Google+ through a GoogleApiClient and hands the account name to the
 * hosting activity. onCreateView builds the client in a static field, which the static signOut and
 * connectIfDisconnected helpers share, and a click on the sign-in button calls connect. A failed
 * connection with a resolution launches that resolution for a result, and onActivityResult
 * reconnects. On success, onConnected reads the current person's cover and image URLs and calls
 * the activity's GooglePlusCallback. signInProgress tracks these steps and is saved across
 * recreation.
 */
package com.jalvanex.abeauto.fragment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.activity.LoginActivity;
import com.jalvanex.abelib.util.ABELog;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

public class GooglePlusFragment extends Fragment implements View.OnClickListener, ConnectionCallbacks, OnConnectionFailedListener, ResultCallback<Result> {

	public static final String TAG = GooglePlusFragment.class.getCanonicalName();

	/**
	 * Set in onAttach by casting the activity, so a host that does not implement
	 * GooglePlusCallback makes attachment throw ClassCastException.
	 */
	public GooglePlusCallback callback;

	private int signInErrorCode;

	private PendingIntent signInIntent;

	/**
	 * Static so the static helpers can reach it; each onCreateView replaces it and onDestroy
	 * clears it, so it belongs to the most recently created view.
	 */
	private static GoogleApiClient plusClient;

	// 0: idle, 1: sign-in requested, 2: resolving a connection error
	private int signInProgress;

	private TextView signInButton;

	public String profileUrl;

	public String coverUrl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		ABELog.d(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.google_plus, container, false);

		signInButton = (TextView) view.findViewById(R.id.sign_in_button);
		signInButton.setEnabled(true);
		signInButton.setOnClickListener(this);
		if (savedInstanceState != null) {
			// Restores the sign-in step, so with 2 restored a later failure does not launch the
			// resolution a second time.
			signInProgress = savedInstanceState.getInt("sign_in_progress", 0);
		}

		// Only builds the client; nothing connects until the button is clicked or a static helper
		// or callback calls connect.
		plusClient = new GoogleApiClient.Builder(this.getActivity().getApplicationContext()).addApi(Plus.API).addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addScope(Plus.SCOPE_PLUS_LOGIN).addScope(Plus.SCOPE_PLUS_PROFILE).build();

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		callback = (GooglePlusCallback) activity;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((LoginActivity) this.getActivity()).setGooglePlusFragment(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		ABELog.d(TAG, "onStop");
		// Disconnecting in onStop means a later sign-in needs a fresh connect, from a click or
		// connectIfDisconnected.
		if (plusClient != null && plusClient.isConnected()) {
			plusClient.disconnect();
		}
	}

	@Override
	public void onDestroy() {
		ABELog.d(TAG, "onDestroy");
		super.onDestroy();
		// Unregistering the callbacks before dropping the client keeps it from calling back into
		// this destroyed fragment.
		if (plusClient != null) {
			plusClient.unregisterConnectionCallbacks(this);
			plusClient.unregisterConnectionFailedListener(this);
			plusClient = null;
		}
	};

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("sign_in_progress", signInProgress);
	}

	@Override
	public void onClick(View view) {
		ABELog.i(TAG, "onClick");
		// Clicks while a connection attempt is running are ignored.
		if (!plusClient.isConnecting()) {
			switch (view.getId()) {
			case R.id.sign_in_button:
				// Marks an explicit request, so a connection failure launches its resolution
				// rather than only storing it.
				signInProgress = 1;
				plusClient.connect();
				break;
			}
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		ABELog.i(TAG, "onConnected");
		// Disabled once connected; onConnectionFailed enables it again.
		signInButton.setEnabled(false);

		Person person = Plus.PeopleApi.getCurrentPerson(plusClient);
		if (person != null) {
			if (person.getCover() != null) {
				// Set only when the person has a cover; otherwise coverUrl and
				// UserPageFragment.pictureUrl keep their earlier values.
				coverUrl = person.getCover().getCoverPhoto().getUrl();
				UserPageFragment.pictureUrl = coverUrl;
			}
			String accountName = Plus.AccountApi.getAccountName(plusClient);
			ABELog.i(TAG, "onConnected, accountName : " + accountName);
			profileUrl = person.getImage().getUrl();
			ABELog.i(TAG, "toto, onConnected, url : " + profileUrl);
			// The activity learns of success only when a current person is returned; otherwise the
			// event goes to Crashlytics and signInProgress keeps its value.
			callback.onAccountReady(accountName);
			signInProgress = 0;
		} else {
			Crashlytics.log("toto, GooglePlusFragment, currentUser null");
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		ABELog.d(TAG, "onConnectionFailed, mSignInProgress : " + signInProgress);
		if (result == null)
			return;

		ABELog.i(TAG, "onConnectionFailed: ConnectionResult.getErrorCode() = " + result.getErrorCode());

		if (signInProgress != 2) {
			// This is a new connection failure, and we're not in the middle of
			// an activity-invoked resolution flow.
			signInIntent = result.getResolution();
			signInErrorCode = result.getErrorCode();
			// Only an explicit sign-in, state 1, launches the resolution; in state 0 the failure
			// is just stored and the button re-enabled.
			if (signInProgress == 1) {
				ABELog.d(TAG, "resolveSignInError, mSignInIntent : " + signInIntent);
				if (signInIntent != null) {
					try {
						// Set before launching, so failures reported while the resolution screen
						// is showing are not handled again.
						signInProgress = 2;
						// 190238 is the request code of the sign-in resolution
						getActivity().startIntentSenderForResult(signInIntent.getIntentSender(), 190238, null, 0, 0, 0);
					} catch (IntentSender.SendIntentException e) {
						ABELog.i(TAG, "Sign in intent could not be sent: " + e.getLocalizedMessage());

						// If the resolution cannot be launched, the state goes back to 1 and
						// connect is retried, which can come back here on another failure.
						signInProgress = 1;
						plusClient.connect();
					}
				} else {
					// No resolution is available, so the activity's dialog with id 0 is shown
					// instead.
					getActivity().showDialog(0);
				}
			}

		}
		// Re-enabled after every non-null failure, including while a resolution is in flight.
		signInButton.setEnabled(true);
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		ABELog.d(TAG, "onActivityResult, requestCode : " + requestCode + "," + "resultCode :  " + responseCode);

		switch (requestCode) {
		case 190238:
			// OK keeps the next connect an explicit sign-in; any other result resets to 0, so a
			// further failure only stores its resolution.
			if (responseCode == android.app.Activity.RESULT_OK) {
				signInProgress = 1;
			} else {
				signInProgress = 0;
			}
			// Reconnects in both cases; the client is null if the fragment was destroyed
			// meanwhile.
			if (plusClient != null && !plusClient.isConnecting()) {
				ABELog.d(TAG, "onActivityResult, connect");
				plusClient.connect();
			}
			break;
		}
	}

	@Override
	public void onResult(Result result) {
		ABELog.d(TAG, "onResult");
		// Treats every result passed here as a LoadPeopleResult; status code 0 is success.
		People.LoadPeopleResult pl = (People.LoadPeopleResult) result;
		if (pl.getStatus().getStatusCode() == 0) {
			PersonBuffer listPeople = pl.getPersonBuffer();
			int count = 0;
			try {
				count = listPeople.getCount();
				for (int i = 0; i < count; i++) {
					ABELog.d(TAG, "onResult, name : " + listPeople.get(i).getDisplayName());
				}
			} finally {
				// Released in finally, so the buffer's resources are freed even if reading a name
				// throws.
				listPeople.release();
			}
		} else {
			ABELog.e(TAG, "Error requesting visible circles: " + pl.getStatus());
		}
	}

	/**
	 * Does nothing unless connected; clears the default account so the next sign-in does not reuse
	 * it, then reconnects at once.
	 */
	public static void signOut() {
		if (plusClient != null) {
			if (plusClient.isConnected()) {
				Plus.AccountApi.clearDefaultAccount(plusClient);
				plusClient.disconnect();
				plusClient.connect();
			}
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// A suspended connection is retried immediately, as long as the client still exists.
		if (plusClient != null) {
			plusClient.connect();
		}
	}
	
	/**
	 * Acts on whichever client the last created view built, and does nothing when there is none.
	 */
	public static void connectIfDisconnected()
	{
		if (plusClient != null) {
			if (!plusClient.isConnected()) {
				plusClient.connect();
			}
		}
	}
}
