package com.jalvanex.abelib.request;

import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.CreditManager;
import com.c.a.b_2;
import com.c.a.d;
import com.c.a.r;
import com.google.a.a.c.m;
import com.google.a.a.d.a.a_2;
import com.service.api.client.AuthenUserRequest;
import com.jalvanex.abeauto.model.api.UserProfile;

import java.io.IOException;
import java.io.InputStream;

public class AuthentUserRequest extends AbstractAbeRequest<UserProfile> {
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

        // Goes to the network every time, even though the result is cacheable under CACHE_KEY.
        setShouldForceAPIrequest(true);
    }

    @Override
    protected InputStream getResponseInputStream() throws IOException {

        ABELog.d(TAG, "CreateUserRequest START");

        String from = null;

        // Maps 0 to "MAIL", 1 to "GG" and 2 to "FB". Any other value leaves from null, and null is
        // sent.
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

        // Logs only whether the token is set, never its value.
        ABELog.d(TAG, "CreateUserRequest START, from : " + from + ", email :" + mEmail + ", mEmailToken set : " + (mEmailToken != null));

        AuthenUserRequest req = getService().getUsers().authentUser(mEmail, from);
        req.token = mEmailToken;

        return req.c().b();
    }

    @Override
    protected void addHeaders(m headers) {

        // The same token also goes in the request's token field.
        headers.a("token", mEmailToken);
    }

    @Override
    protected r<UserProfile> parseNetworkResponse(
            com.c.a.m response) {

        r<UserProfile> resultResponse;

        if (response != null && response.b != null) {

            try {
                // Decoded with the platform default charset, which is UTF-8 on Android.
                String responseBody = new String(response.b);

                a_2 ajcf = new a_2();

                UserProfile caillou = ajcf.a(responseBody,
                        UserProfile.class);

                // Storing the token here means it is saved while parsing, before the listener is
                // called.
                if (caillou != null) {

                    // store the returned token
                    CreditManager.getInstance().setEmailTokenFromPref(caillou.emailToken);

                    long now = System.currentTimeMillis();

                    // Expiry example: with now = 1,000,000 ms, the 24-hour case stores 1,000,000 +
                    // 86,400,000 = 87,400,000.
                    b_2 entry = new b_2();
                    entry.a = response.b;

                    if (caillou.emailCheck)
                        // nothing to remove, store in cache for ever
                        entry.b = -1L;
                    else if (!caillou.emailSentMoreThan24hoursAgo)
                        // remove it after 24h
                        entry.b = now + 86400000L;
                    else
                        // don't store it in cache
                        entry = null;

                    resultResponse = r.a(caillou, entry);
                } else {
                    // A body that parses to a null profile is treated as an error, not as an empty
                    // success.
                    resultResponse = r.a(new d("no user"));
                }

            } catch (IOException e) {
                resultResponse = r.a(new d(e));
            }
        } else {
            resultResponse = r.a(new d("no data"));
        }
        return resultResponse;
    }

    @Override
    protected String getCacheKey() {
        return CACHE_KEY;
    }
}
