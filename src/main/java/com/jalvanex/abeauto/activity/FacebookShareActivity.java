/*
 * Posts a shared image with a caption to the user's Facebook photos through the Graph API.
 * onCreate reads the share intent, previews the image from EXTRA_STREAM and registers this
 * activity as the login callback. postButtonPressed posts at once when the current token already
 * grants publish_actions, asks for that permission when it does not, and finishes when no one is
 * logged in. A granted permission resumes in onSuccess, which posts, while cancel or error finish.
 * Two pending flags are kept across recreation in the saved state bundle.
 */
package com.jalvanex.abeauto.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvanex.abeauto.R;
import com.jalvanex.abelib.util.ABELog;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Set;

public class FacebookShareActivity extends AppCompatActivity implements FacebookCallback {
	static final String			TAG	= FacebookShareActivity.class.getCanonicalName();

	private CallbackManager		callbackManager;

	private Bundle				intentExtras;
	public ImageView				imagePreview;
	public TextView 				postText;
	private String				shareText;
	private View				postButton;
	View 						loadContainer;
	/**
	 * Boolean wrappers saved with putBoolean, which unboxes them, so they must be non-null by
	 * then. onCreate sets both to false.
	 */
	Boolean						pendingPublishAuthorization;
	private Boolean				pendingAuthorizationRequest;

	final void postButtonPressed() {
		ABELog.v(TAG, "postButtonPressed");
		this.pendingPublishAuthorization = true;
		ABELog.v(TAG, "postButtonPressed : " + AccessToken.getCurrentAccessToken());
		// With no logged-in user nothing can be posted, so the activity closes.
		if (AccessToken.getCurrentAccessToken() != null) {
			Set<String> permissions = AccessToken.getCurrentAccessToken().getPermissions();
			ABELog.v(TAG, "postButtonPressed, perm for user : " + permissions);
			if (permissions.contains("publish_actions")) {
				this.postImageToFacebook();
			} else {
				// ask for the publish permission first, posting continues in onSuccess
				LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
			}
		} else {
			this.finish();
		}
	}

	@Override
	public void onCancel() {
		ABELog.v(TAG, "onCancel");
		this.finish();
	}

	@Override
	public void onError(final FacebookException error) {
		ABELog.v(TAG, "onError", error);
		this.finish();
	}

	@Override
	public void onSuccess(@SuppressWarnings("hiding") Object result) {
		ABELog.v(TAG, "onSuccess");
		this.postImageToFacebook();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ABELog.v(TAG, "onCreate");
		this.setContentView(R.layout.activity_facebook_share);

		this.loadContainer = this.findViewById(R.id.load_container);
		this.loadContainer.setVisibility(View.GONE);

		this.postButton = this.findViewById(R.id.button_post);
		this.postButton.setOnClickListener(new FacebookShareClickListener(this));

		this.callbackManager = CallbackManager.Factory.create();
		// Login results reach onSuccess, onCancel or onError only after onActivityResult forwards
		// them to callbackManager.
		LoginManager.getInstance().registerCallback(this.callbackManager, this);

		this.intentExtras = this.getIntent().getExtras();

		// A share intent without extras has nothing to post, so the activity ends.
		if (this.intentExtras != null && this.intentExtras.size() > 0) {

			// The views are looked up for every share; the text is kept only when EXTRA_TEXT is
			// non-empty. The image preview comes from EXTRA_STREAM.
			this.postText = (TextView) findViewById(R.id.postText);
			this.imagePreview = (ImageView) findViewById(R.id.imagePreview_container);
			// postImageToFacebook reads the same URI again from the stored extras.
			this.imagePreview.setImageURI((Uri) this.intentExtras.get(Intent.EXTRA_STREAM));
			if (!TextUtils.isEmpty(this.intentExtras.getString(Intent.EXTRA_TEXT))) {
				this.shareText = this.intentExtras.getString(Intent.EXTRA_TEXT);
			}
		} else {
			ABELog.v(TAG, "onCreate, no extra finish");
			this.finish();
		}
		// Defaults, replaced below by any saved state.
		this.pendingPublishAuthorization = false;
		this.pendingAuthorizationRequest = false;

		if (savedInstanceState != null) {
			// The keys match those written in onSaveInstanceState.
			this.pendingPublishAuthorization = savedInstanceState.getBoolean("mPendingPublishAuthorization", false);
			this.pendingAuthorizationRequest = savedInstanceState.getBoolean("mPendingAuthorizationRequest", false);
			ABELog.v(TAG, "onCreate, savedInstanceState, " + "mPendingPublishAuthorization : " + this.pendingPublishAuthorization
					+ ", mPendingAuthorizationRequest : " + this.pendingAuthorizationRequest);
		} else {
			ABELog.v(TAG, "onCreate, savedInstanceState null");

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ABELog.v(TAG, "onDestroy");
	}

	final void postImageToFacebook() {
		ABELog.v(TAG, "postImageToFacebook");
		Uri uri = (Uri) this.intentExtras.get(Intent.EXTRA_STREAM);

		// The caption is whatever text the view holds when the post is sent.
		String caption = this.postText.getText().toString();
		byte[] data = null;
		ABELog.v(TAG, "postImageToFacebook, uri : " + uri);
		try {
			// Loads the full bitmap and re-encodes it as JPEG at quality 100. If loading fails,
			// data stays null and the request is still sent.
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			data = stream.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The loading overlay shows while the asynchronous request runs.
		this.loadContainer.setVisibility(View.VISIBLE);
		ABELog.v(TAG, "postImageToFacebook, has token : " + (AccessToken.getCurrentAccessToken() != null));
		// Posts to the me/photos edge with the current token. FacebookPostCallback receives the
		// response.
		GraphRequest request = GraphRequest.newPostRequest(AccessToken.getCurrentAccessToken(), "me/photos", null, new FacebookPostCallback(this));
		Bundle parameters = request.getParameters();
		parameters.putByteArray("picture", data);
		parameters.putString("caption", caption);
		request.setParameters(parameters);
		request.executeAsync();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		ABELog.v(TAG, "onActivityResult, requestCode : " + requestCode + ", resultCode : " + resultCode + ", data :" + data);

		super.onActivityResult(requestCode, resultCode, data);
		// This forwarding is what lets the login flow reach the callback registered in onCreate.
		this.callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		ABELog.v(TAG, "onSaveInstanceState, " + "mPendingPublishAuthorization : " + this.pendingPublishAuthorization + ", "
				+ "mPendingAuthorizationRequest : " + this.pendingAuthorizationRequest);
		outState.putBoolean("mPendingPublishAuthorization", this.pendingPublishAuthorization);
		outState.putBoolean("mPendingAuthorizationRequest", this.pendingAuthorizationRequest);
	}
}
