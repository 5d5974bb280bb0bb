/*
 * Google+ share screen: a click runs GooglePlusShareTask, which writes the image to a cache file,
 * stores the file and its content URI in imageFile and imageUri, and starts a share intent for
 * result under 2323. Both fields are saved into the instance state and restored in onCreate, so
 * when that result arrives the URI's grants can be revoked and the file deleted. A GoogleApiClient
 * for the Plus API with login and profile scopes is built in onCreate and disconnected in
 * onDestroy; its connection callbacks only log.
 */
package com.jalvanex.abeauto.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jalvanex.abelib.util.ABELog;
import com.google.android.gms.common.ConnectionResult;

import java.io.File;

public class GooglePlusShareFragment extends ShareFragment implements com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks, com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener {

    static final String logTag = GooglePlusShareFragment.class.getCanonicalName();

    /**
     * Each instance builds its own client in onCreate and disconnects it in onDestroy.
     */
    private com.google.android.gms.common.api.GoogleApiClient mGoogleApiClient;
    Uri imageUri;
    File imageFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ABELog.d(logTag, "onCreate");
        super.onCreate(savedInstanceState);

        // The client is built on the application context rather than on the activity.
        mGoogleApiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(getActivity().getApplicationContext())
                .addApi(com.google.android.gms.plus.Plus.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addScope(com.google.android.gms.plus.Plus.SCOPE_PLUS_LOGIN)
                .addScope(com.google.android.gms.plus.Plus.SCOPE_PLUS_PROFILE)
                .build();
        // The export outlives a recreation while the share activity is open.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
            imageFile = (File) savedInstanceState.getSerializable("imageFile");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
        outState.putSerializable("imageFile", imageFile);
    }

    @Override
    public void onDestroy() {
        ABELog.d(logTag, "onDestroy");
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ABELog.d(logTag, "onActivityResult, requestCode : " + requestCode + ", resultCode : " + resultCode);

        // imageUri is read without a null check here, so the task, or the restore in onCreate,
        // must have set it before a 2323 result arrives.
        if (requestCode == 2323) {
            ABELog.d(logTag, "onActivityResult, revoke mImageUri : " + imageUri.getPath());
            // Revoking both read and write grants on the content URI withdraws the access given to
            // the app that received the share.
            getActivity().revokeUriPermission(imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (imageFile != null) {
                imageFile.delete();
            }
        }
    }

    @Override
    public final void onShareClick() {
        ABELog.d(logTag, "publish");
        // The task shows the loading indicator itself, so nothing is shown here.
        new GooglePlusShareTask(this).execute();
    }

    @Override
    public void onConnected(Bundle bundle) {
        ABELog.d(logTag, "onConnected");
    }

    @Override
    public void onConnectionSuspended(int i) {
        ABELog.d(logTag, "onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        ABELog.d(logTag, "onConnectionFailed");
    }
}
