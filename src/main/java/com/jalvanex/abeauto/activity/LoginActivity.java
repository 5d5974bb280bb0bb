package com.jalvanex.abeauto.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.adapter.LoginState;
import com.jalvanex.abeauto.adapter.LoginStatus;
import com.jalvanex.abeauto.fragment.CoverUpdateThread;
import com.jalvanex.abeauto.fragment.FacebookLoginFragment;
import com.jalvanex.abeauto.fragment.FacebookLoginListener;
import com.jalvanex.abeauto.fragment.GooglePlusCallback;
import com.jalvanex.abeauto.fragment.GooglePlusFragment;
import com.jalvanex.abeauto.fragment.LoginFragment;
import com.jalvanex.abeauto.fragment.LoginFragmentListener;
import com.jalvanex.abeauto.fragment.SignInFragment;
import com.jalvanex.abeauto.fragment.SignInListener;
import com.jalvanex.abeauto.model.api.UserProfile;
import com.jalvanex.abelib.request.RequestTask;
import com.jalvanex.abelib.service.DownloadService;
import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.CreditManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start: sign-in by Google, Facebook or email, or a try without an account. A user
 * signed in before is signed in again with the stored email. Once the backend knows the user, the
 * home hub opens.
 */
public class LoginActivity extends FragmentActivity implements LoginFragmentListener, SignInListener,
		FacebookLoginListener, GooglePlusCallback, RequestTask.RequestTaskListener<UserProfile> {

	static final String TAG = LoginActivity.class.getCanonicalName();

	private final LoginState loginModel = new LoginState();
	private DownloadService downloadService;
	private FacebookLoginFragment facebookFragment;
	private GooglePlusFragment googlePlusFragment;
	private String email;
	private int from;

	private final ServiceConnection downloadConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			downloadService = ((DownloadService.LocalDownloadBinder) binder).getService();
			downloadService.addGetUserListener(LoginActivity.this);
			if (CreditManager.getInstance().getIsUserLog() && CreditManager.getInstance().getUserEntity() == null) {
				authent(CreditManager.getInstance().getEmailFromPref(), CreditManager.getInstance().getEmailFromFromPref());
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			downloadService = null;
		}
	};

	public static void start(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		List<String> knownEmails = new ArrayList<String>();
		if (CreditManager.getInstance().getEmailFromPref() != null) {
			knownEmails.add(CreditManager.getInstance().getEmailFromPref());
		}
		loginModel.suggestions = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, knownEmails);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.login_content, new LoginFragment()).commit();
		}
		bindService(new Intent(getApplicationContext(), DownloadService.class), downloadConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		if (downloadService != null) {
			downloadService.removeGetUserListener(this);
		}
		unbindService(downloadConnection);
		super.onDestroy();
	}

	public void setLoginFragment(LoginFragment fragment) {
		fragment.loginModel = loginModel;
		loginModel.registerObserver(fragment.modelObserver);
	}

	public void setSignInFragment(SignInFragment fragment) {
		fragment.setAdapter(loginModel);
	}

	public void setFacebookFragment(FacebookLoginFragment fragment) {
		facebookFragment = fragment;
		if (CreditManager.getInstance().getIsUserLog() && CreditManager.getInstance().getEmailFromFromPref() == CreditManager.USER_OBTAINED_FROM_FB) {
			FacebookLoginFragment.checkConnection();
		}
	}

	public void setGooglePlusFragment(GooglePlusFragment fragment) {
		googlePlusFragment = fragment;
		if (CreditManager.getInstance().getIsUserLog() && CreditManager.getInstance().getEmailFromFromPref() == CreditManager.USER_OBTAINED_FROM_GG) {
			GooglePlusFragment.connectIfDisconnected();
		}
	}

	/** Asks the backend for the user; the answer comes to onRequestSuccess or onRequestFailed. */
	private void authent(String login, int loginFrom) {
		email = login;
		from = loginFrom;
		loginModel.loading = true;
		loginModel.notifyChanged();
		String token = loginFrom == CreditManager.USER_OBTAINED_FROM_EMAIL ? CreditManager.getInstance().getEmailTokenFromPref() : null;
		downloadService.authentUser(login, token, loginFrom);
	}

	@Override
	public void onJustTryRequested() {
		startActivity(new Intent(this, HomeActivity.class));
		finish();
	}

	@Override
	public void onMailInscriptionRequested() {
		getSupportFragmentManager().beginTransaction().replace(R.id.login_content, new SignInFragment()).addToBackStack(null).commit();
	}

	@Override
	public void onEmailSubmitted(String login) {
		authent(login, CreditManager.USER_OBTAINED_FROM_EMAIL);
	}

	@Override
	public void onEmailReceived(String login) {
		email = login;
		new CoverUpdateThread(facebookFragment).start();
	}

	@Override
	public void onLoginFinished() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				authent(email, CreditManager.USER_OBTAINED_FROM_FB);
			}
		});
	}

	@Override
	public void onAccountReady(String accountName) {
		authent(accountName, CreditManager.USER_OBTAINED_FROM_GG);
	}

	@Override
	public void onFailure() {
		loginModel.loading = false;
		loginModel.notifyChanged();
	}

	@Override
	public void onRequestStart() {
	}

	@Override
	public void onRequestSuccess(UserProfile user) {
		loginModel.loading = false;
		if (!user.emailCheck && user.emailSentMoreThan24hoursAgo) {
			ABELog.d(TAG, "email not verified : " + user.email);
			CreditManager.getInstance().setUserEntity(null);
			loginModel.state = LoginStatus.EMAIL_NOT_VERIFIED;
			loginModel.notifyChanged();
			return;
		}
		loginModel.notifyChanged();
		CreditManager.getInstance().saveUserInfoInPref(TextUtils.isEmpty(user.email) ? email : user.email, from);
		startActivity(new Intent(this, HomeActivity.class));
		finish();
	}

	@Override
	public void onRequestFailed(Exception ex) {
		ABELog.d(TAG, "sign-in failed for : " + email);
		loginModel.loading = false;
		loginModel.state = LoginStatus.UNKNOWN;
		loginModel.notifyChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 190238 && googlePlusFragment != null) {
			googlePlusFragment.onActivityResult(requestCode, resultCode, data);
		} else if (facebookFragment != null) {
			facebookFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) {
		return new AlertDialog.Builder(this).setTitle(R.string.error_login_title).setMessage(R.string.error_login_msg)
				.setPositiveButton(android.R.string.ok, null).create();
	}
}
