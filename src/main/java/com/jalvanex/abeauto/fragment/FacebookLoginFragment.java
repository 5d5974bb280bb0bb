/*
 * Shows the Facebook login button and runs the login flow for its host activity, which must
 * implement FacebookLoginListener and be a LoginActivity. The button asks for email and
 * public_profile read permissions and reports back through a CallbackManager, which in turn is fed
 * the results passed to onActivityResult. On success the result is stored and an asynchronous
 * Graph request for id, name and email is sent; its EmailRequestCallback passes the email to the
 * listener. CoverUpdateThread reads the stored result to fetch the picture and cover URLs.
 */
package com.jalvanex.abeauto.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.activity.LoginActivity;
import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.CreditManager;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class FacebookLoginFragment extends Fragment implements FacebookCallback<LoginResult> {

    /**
     * Set from the host activity in onAttach; EmailRequestCallback and CoverUpdateThread call it.
     */
    FacebookLoginListener listener;
    /**
     * Created anew in each onCreateView and bound to the button there; onActivityResult forwards
     * to it, so it must exist when the login screen returns.
     */
    private CallbackManager callbackManager;
    /**
     * Null until onSuccess stores it; CoverUpdateThread checks for null before using it.
     */
    LoginResult loginResult;

    /**
     * Blocking call that asks the Graph API for the user's cover field. A 200 response whose cover
     * object has a source stores that URL. Any other status, or a response without a usable cover,
     * stores null, which overwrites the earlier value. For example, a body of {"id":"1"} has no
     * cover, so null is stored. An exception skips the store and keeps the earlier value.
     */
    static void downloadUserCover(String userId, String accessToken) {
        String coverUrl = null;
        // The access token goes only into the request URL; the log line below leaves it out.
        String coverRequestUrl = "https://graph.facebook.com/" + userId + "?fields=cover&access_token=" + accessToken;
        ABELog.e("FacebookFragment", "downloadUserCover, URL : " + "https://graph.facebook.com/" + userId + "?fields=cover");
        try {
            HttpClient localhttpclient = new DefaultHttpClient();
            HttpResponse httpResponse = localhttpclient.execute(new HttpGet(coverRequestUrl));
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String res = EntityUtils.toString(httpResponse.getEntity());
                JSONObject jsonobject = new JSONObject(res);
                ABELog.i("FacebookFragment", "downloadUserCover json res = " + jsonobject);
                // With org.json, a JSON null value reads back as the string "null", so this
                // comparison skips a cover that is present but null.
                if (jsonobject.has("cover") && !jsonobject.getString("cover").equals("null")) {
                    JSONObject cover = jsonobject.optJSONObject("cover");
                    if (cover.has("source"))
                        coverUrl = cover.getString("source");
                }
            }
            ABELog.d("FacebookFragment", "downloadUserCover, finalCoverPhoto : " + coverUrl);
            // Also reached for non-200 statuses, with coverUrl still null.
            CreditManager.getInstance().setUserBgCoverUrl(coverUrl);
        } catch (Exception exception) {
            ABELog.i("FacebookFragment", "downloadUserCover exception", exception);
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement FacebookLoginListener.
        listener = (FacebookLoginListener) activity;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        ABELog.i("FacebookFragment", "onCreateView");
        // The button is registered against this new manager, so login results reach onSuccess,
        // onCancel and onError only through it.
        callbackManager = CallbackManager.Factory.create();
        View view = layoutInflater.inflate(R.layout.facebook, viewGroup, false);
        LoginButton loginButton = (LoginButton) view.findViewById(R.id.fb_authButton);
        loginButton.setReadPermissions(Arrays.asList(new String[]{"email", "public_profile"}));
        loginButton.registerCallback(callbackManager, this);
        return view;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ABELog.i("FacebookFragment", "onCreate");
    }

    /**
     * Hands this fragment to the host activity; the cast throws if the host is not a
     * LoginActivity.
     */
    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        ((LoginActivity) getActivity()).setFacebookFragment(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        ABELog.i("FacebookFragment", "prout, onActivityResult, requestCode : " + requestCode + ", resultCode : " + resultCode + ", data : " + data);
        // Without this forwarding, the login screen's result never reaches the button callbacks.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    public static void logOut() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Only logs: if no current access token exists, a message goes to the Fabric logger; no login
     * is attempted.
     */
    public static void checkConnection() {
        ABELog.i("FacebookFragment", "connect, access token :" + AccessToken.getCurrentAccessToken());
        if (AccessToken.getCurrentAccessToken() == null)
            io.fabric.sdk.android.Fabric.getLogger().log(0, "FacebookFragment", "NO FB access token while connected with FB");
    }


    @Override
    public final void onCancel() {
        ABELog.i("FacebookFragment", "onCancel");
    }

    @Override
    public final void onError(FacebookException facebookException) {
        ABELog.i("FacebookFragment", "onError", facebookException);
    }


    /**
     * The result is stored before the request is sent, so the callbacks that follow can read it.
     * The fields parameter limits the response to id, name and email. executeAsync returns at
     * once, and the callback runs later.
     */
    @Override
    public final void onSuccess(LoginResult result) {
        ABELog.i("FacebookFragment", "onSuccess");
        loginResult = result;
        GraphRequest graphRequest = GraphRequest.
                newMeRequest(result.getAccessToken(), new EmailRequestCallback(this));
        Bundle bundle = new Bundle();
        bundle.putString("fields", "id,name,email");
        graphRequest.setParameters(bundle);
        graphRequest.executeAsync();
    }
}
