/*
 * Sends an increment-reputation call for the POI identified by a geohash. The response body is
 * ignored and no cache key is given.
 */
package com.jalvanex.abelib.request;

import com.jalvanex.abelib.util.ABELog;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.service.api.client.AbeClient;

import java.io.IOException;
import java.io.InputStream;

public class ReputationIncRequest extends AbstractAbeRequest<Void> {

    private final static String TAG = ReputationIncRequest.class.toString();

    /**
     * Passed unchanged to incReputation; no null or format check is made here.
     */
    private String mGeoHash;

    public ReputationIncRequest(RequestTask.RequestTaskListener<Void> listener, String geoHash) {
        super(listener);
        this.mGeoHash = geoHash;
    }
    
    @Override
    protected InputStream getResponseInputStream() throws IOException {
        ABELog.d(TAG, "performRequest, ReputationIncRequest");
        
        AbeClient service 	= getService();
        // The geohash captured at construction is the only input to the call.
        InputStream execute = service.getReputations().incReputation(mGeoHash).executeAsInputStream();
        
        return execute;
    }

    @Override
    protected Response<Void> parseNetworkResponse(NetworkResponse response) {
        // Returns an empty response without reading the body, so the listener receives no payload.
        return new Response<Void>();
    }
    
	@Override
	protected String getCacheKey() {
		// no cache
		return null;
	}

}
