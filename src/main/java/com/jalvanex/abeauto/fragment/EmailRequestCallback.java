/*
 * Callback for the Graph "me" request sent from FacebookLoginFragment.onSuccess. It reads the
 * email field from the response's JSON object and hands it to the fragment's listener. When the
 * response lacks an email field, the JSONException is logged and onEmailReceived is not called.
 */
package com.jalvanex.abeauto.fragment;

import com.jalvanex.abelib.util.ABELog;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONException;
import org.json.JSONObject;

final class EmailRequestCallback
        implements GraphRequest.GraphJSONObjectCallback {
    final FacebookLoginFragment fragment;

    EmailRequestCallback(FacebookLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCompleted(JSONObject jsonobject, GraphResponse graphResponse) {
        ABELog.i("FacebookFragment", "response :" + graphResponse.toString() + ", object : " + jsonobject);
        JSONObject responseObject = graphResponse.getJSONObject();
        try {
            String email = responseObject.getString("email");
            ABELog.i("FacebookFragment", "newMeRequest onCompleted, mail : " + email);
            fragment.listener.onEmailReceived(email);
            return;
        } catch (JSONException jsonexception) {
            ABELog.i("FacebookFragment", "newMeRequest onCompleted, exception", jsonexception);
        }
    }
}
