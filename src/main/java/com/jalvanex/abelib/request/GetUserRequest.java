/*
 * Fetches the user profile from the service and parses the JSON body into a UserProfile. The raw
 * bytes are stored in a cache entry under the public CACHE_KEY. The constructor sets the
 * force-API-request flag, and the cache entry gets a ttl of -1.
 */
package com.jalvanex.abelib.request;

import com.jalvanex.abelib.util.ABELog;
import com.android.volley.Cache;
import com.android.volley.VolleyError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.google.api.client.json.gson.GsonFactory;
import com.service.api.client.AbeClient;
import com.jalvanex.abeauto.model.api.UserProfile;

import java.io.IOException;
import java.io.InputStream;

public class GetUserRequest extends AbstractAbeRequest<UserProfile> {

    /**
     * Public, so code outside this class can address the same cache entry by this key.
     */
    public static final String CACHE_KEY = "GetUserRequest";

    private static final String TAG = GetUserRequest.class.toString();

    public GetUserRequest(RequestTask.RequestTaskListener<UserProfile> listener) {
        super(listener);

        // Set in the constructor, so the flag holds for every instance before any request runs.
        this.setShouldForceAPIrequest(true);
    }

    @Override
    protected String getCacheKey() {
        return CACHE_KEY;
    }

    @Override
    protected InputStream getResponseInputStream() throws IOException {

        AbeClient abeService = getService();

        return abeService.getUsers().getUser().executeAsInputStream();
    }

    @Override
    protected Response<UserProfile> parseNetworkResponse(NetworkResponse response) {

        ABELog.d(TAG, "parseNetworkResponse");
        Response<UserProfile> parsedResponse;
        if (response != null && response.data != null) {
            try {
                String jsonString = new String(response.data);

                GsonFactory gson = GsonFactory.getDefaultInstance();
                UserProfile fromJson = gson.fromString(jsonString, UserProfile.class);

                Cache.Entry entry = new Cache.Entry();
                entry.data = response.data;

                // Volley treats an entry as expired when its ttl is below the current time, so -1
                // makes this entry expired as soon as it is stored.
                entry.ttl = -1;
                parsedResponse = Response.success(fromJson, entry);
            } catch (IOException e) {
                // Only IOException from GsonFactory.fromString is converted into an error response
                // here.
                parsedResponse = Response.error(new VolleyError(e));
            }
        } else {
            parsedResponse = Response.error(new VolleyError("no data"));
        }
        return parsedResponse;
    }

}
