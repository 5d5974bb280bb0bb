/*
 * Authenticates a user by email, a login-source code and an email token, and parses the reply into
 * a UserProfile. It stores the returned token in CreditManager. The cache lifetime comes from the
 * profile's email flags. It forces an API call while keeping the base caching on. The token is
 * sent twice: as a field on the request object and as a "token" header added through addHeaders,
 * which the base request initializer calls.
 */
package com.jalvanex.abelib.request;

import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.CreditManager;
import com.android.volley.Cache;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.android.volley.NetworkResponse;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.json.gson.GsonFactory;
import com.service.api.client.AuthenUserRequest;
import com.jalvanex.abeauto.model.api.UserProfile;

import java.io.IOException;
import java.io.InputStream;

public class AuthentUserRequest extends AbstractAbeRequest<UserProfile> {
    /**
     * A fixed key means at most one cached profile at a time, whatever email was used.
     */
    public static final String CACHE_KEY = "CreateUserRequest";
    private static final String TAG = AuthentUserRequest.class.toString();

    private String mEmail;
    private String mEmailToken;
    private int mFrom;

    public AuthentUserRequest(final RequestTask.RequestTaskListener<UserProfile> listener, String email,
                              String emailToken, int from) {

        super(listener);
        this.mFrom = from;
        this.mEmail = email;
        this.mEmailToken = emailToken;

        setShouldForceAPIrequest(true);
    }

    @Override
    protected InputStream getResponseInputStream() throws IOException {

        ABELog.d(TAG, "CreateUserRequest START");

        String from = null;

        // Maps the code as follows: 0 to MAIL, 1 to GG, 2 to FB. Any other value leaves from null,
        // and null is passed on to authenUser.
        switch (mFrom) {
            case 0:
                from = "MAIL";
                break;

            case 1:
                from = "GG";
                break;

            case 2:
                from = "FB";
                break;

        }

        ABELog.d(TAG, "CreateUserRequest START, from : " + from + ", email :" + mEmail + ", mEmailToken set : " + (mEmailToken != null));

        AuthenUserRequest req = getService().getUsers().authenUser(mEmail, from);
        // Set even when null, since no check is made on mEmailToken.
        req.token = mEmailToken;

        return req.executeAsInputStream();
    }

    @Override
    protected void addHeaders(HttpHeaders headers) {

        // Runs inside the base initializer, after the optional ABEAuthorization header has been
        // set.
        headers.set("token", mEmailToken);
    }

    @Override
    protected Response<UserProfile> parseNetworkResponse(
            NetworkResponse response) {

        Response<UserProfile> resultResponse;

        // A missing response or a null body gives a "no data" error, and CreditManager is left
        // untouched.
        if (response != null && response.data != null) {

            try {
                String responseBody = new String(response.data);

                GsonFactory ajcf = GsonFactory.getDefaultInstance();

                UserProfile caillou = ajcf.fromString(responseBody,
                        UserProfile.class);

                if (caillou != null) {

                    // store the returned token
                    CreditManager.getInstance().setEmailTokenFromPref(caillou.emailToken);

                    long now = System.currentTimeMillis();

                    Cache.Entry entry = new Cache.Entry();
                    entry.data = response.data;

                    // The cases are checked in order, so a verified email wins over the 24-hour
                    // flag. For example, with now = 1,000 ms, an unverified email sent recently
                    // gets ttl 86,401,000, which is 24 hours later.
                    if (caillou.emailCheck)
                        // nothing to remove, store in cache for ever
                        entry.ttl = -1L;
                    else if (!caillou.emailSentMoreThan24hoursAgo)
                        // remove it after 24h
                        entry.ttl = now + 86400000L;
                    else
                        // don't store it in cache
                        entry = null;

                    // A null entry still reports success, but nothing is stored in the cache.
                    resultResponse = Response.success(caillou, entry);
                } else {
                    // If parsing yields null, the token is not stored.
                    resultResponse = Response.error(new VolleyError("no user"));
                }

            } catch (IOException e) {
                resultResponse = Response.error(new VolleyError(e));
            }
        } else {
            resultResponse = Response.error(new VolleyError("no data"));
        }
        return resultResponse;
    }

    @Override
    protected String getCacheKey() {
        return CACHE_KEY;
    }
}
