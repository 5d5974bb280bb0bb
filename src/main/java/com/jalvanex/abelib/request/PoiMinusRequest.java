/*
 * Sends a minus-reputation call for the POI identified by a geohash. The response body is ignored
 * and no cache key is given.
 */
package com.jalvanex.abelib.request;

import com.jalvanex.abelib.util.ABELog;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.service.api.client.AbeClient;

import java.io.IOException;
import java.io.InputStream;

public class PoiMinusRequest extends AbstractAbeRequest<Void> {

    private final static String TAG = PoiMinusRequest.class.toString();

    /**
     * Passed unchanged to minusReputation; it is not checked for null or format here.
     */
    private String mGeoHash;

    public PoiMinusRequest(RequestTask.RequestTaskListener<Void> listener, String geoHash) {
        super(listener);
        this.mGeoHash = geoHash;
    }
    
    @Override
    protected InputStream getResponseInputStream() throws IOException {
        ABELog.d(TAG, "performRequest, PoiMinusRequest");
        
        AbeClient service = getService();
        // The geohash captured by the constructor is the only input to the call.
        return service.getReputations().minusReputation(mGeoHash).executeAsInputStream();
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
