/*
 * Fetches badge information through a CertificateResource built around the service client, and
 * parses the JSON body into a BadgesInfo. The raw bytes are cached for one day under a fixed key.
 * A missing body or a parse IOException becomes an error response.
 */
package com.jalvanex.abelib.request;

import android.text.format.DateUtils;

import com.jalvanex.abelib.util.ABELog;
import com.android.volley.Cache;
import com.android.volley.VolleyError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.google.api.client.json.gson.GsonFactory;
import com.service.api.client.AbeClient;
import com.service.api.client.CertificateResource;
import com.jalvanex.abeauto.model.api.BadgesInfo;

import java.io.IOException;
import java.io.InputStream;

public class GetBadgesRequest extends AbstractAbeRequest<BadgesInfo> {
    
    private static final String TAG = GetBadgesRequest.class.toString();
    
    public GetBadgesRequest(RequestTask.RequestTaskListener<BadgesInfo> listener) {
        super(listener);
    }

    @Override
    protected InputStream getResponseInputStream() throws IOException {
        AbeClient service = getService();
        // A new CertificateResource is built on each call, from the client returned by getService.
        return new CertificateResource(service).getBadges().executeAsInputStream();
    }

    @Override
    protected Response<BadgesInfo> parseNetworkResponse(NetworkResponse response) {

        ABELog.d(TAG, "parseNetworkResponse");
        Response<BadgesInfo> parsedResponse;
        // A null response or a null body gives a "no data" error.
        if (response != null && response.data != null) {
            try {
                String jsonString = new String(response.data);

                GsonFactory gson = GsonFactory.getDefaultInstance();
                // GsonFactory.fromString declares IOException, which the catch below turns into an
                // error response.
                BadgesInfo fromJson = gson.fromString(jsonString, BadgesInfo.class);
                
                Cache.Entry entry = new Cache.Entry();
                entry.data = response.data;

                /**
                 * Cache TTL in 1 day
                 */
                entry.ttl = System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS;
                ABELog.d(TAG, "parseNetworkResponse, set success");
                // DAY_IN_MILLIS is 86,400,000, so a body parsed at time t gets a ttl of t +
                // 86,400,000 ms.
                parsedResponse = Response.success(fromJson, entry);
            } catch (IOException e) {
                parsedResponse = Response.error(new VolleyError(e));
            }
        } else {
            parsedResponse = Response.error(new VolleyError("no data"));
        }
        return parsedResponse;
    }

    @Override
    protected String getCacheKey() {
        // The key is fixed, so all badge requests share one cache entry.
        return "GetBadgesRequest";
    }

}
