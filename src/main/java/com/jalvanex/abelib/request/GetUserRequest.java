package com.jalvanex.abelib.request;

import com.jalvanex.abelib.util.ABELog;
import com.c.a.b_2;
import com.c.a.d;
import com.c.a.m;
import com.c.a.r;
import com.google.a.a.d.a.a_2;
import com.service.api.client.AbeClient;
import com.jalvanex.abeauto.model.api.UserProfile;

import java.io.IOException;
import java.io.InputStream;

/**
 * Fetches the user profile and always requests it from the API.
 */
public class GetUserRequest extends AbstractAbeRequest<UserProfile> {

    /**
     * Public so that other code can address the same cache entry.
     */
    public static final String CACHE_KEY = "GetUserRequest";

    private static final String TAG = GetUserRequest.class.toString();

    public GetUserRequest(RequestTask.RequestTaskListener<UserProfile> listener) {
        super(listener);

        // Set in every instance, so each one is flagged to go to the API.
        this.setShouldForceAPIrequest(true);
    }

    @Override
    protected String getCacheKey() {
        return CACHE_KEY;
    }

    @Override
    protected InputStream getResponseInputStream() throws IOException {

        AbeClient abeService = getService();

        return abeService.getUsers().getProfile().getAll().execute();
    }

    @Override
    protected r<UserProfile> parseNetworkResponse(m response) {

        ABELog.d(TAG, "parseNetworkResponse");
        r<UserProfile> parsedResponse;
        if (response != null && response.b != null) {
            try {
                // Decoded with the platform default charset.
                String jsonString = new String(response.b);

                a_2 gson = new a_2();
                UserProfile fromJson = gson.a(jsonString, UserProfile.class);

                b_2 entry = new b_2();
                entry.a = response.b;

                // A fixed -1 is used here. The other requests here add an offset to the current
                // time instead.
                entry.b = -1;
                parsedResponse = r.a(fromJson, entry);
            } catch (IOException e) {
                parsedResponse = r.a(new d(e));
            }
        } else {
            parsedResponse = r.a(new d("no data"));
        }
        return parsedResponse;
    }

}
