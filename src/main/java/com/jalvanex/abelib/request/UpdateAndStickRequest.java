/*
 * Sends a RoadPosition to the service's updateAndStickPoi call and discards the response body.
 * Caching is switched off in the constructor, and no cache key is given.
 */
package com.jalvanex.abelib.request;

import com.jalvanex.abelib.util.ABELog;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.service.api.client.AbeClient;
import com.jalvanex.abeauto.model.api.RoadPosition;

import java.io.IOException;
import java.io.InputStream;

public class UpdateAndStickRequest extends AbstractAbeRequest<Void> {

    private final static String TAG = UpdateAndStickRequest.class.toString();

    /**
     * Kept as passed in and sent unchanged when the request runs; its toString output is also
     * logged.
     */
    private RoadPosition mPoi4Update;

    public UpdateAndStickRequest(RequestTask.RequestTaskListener<Void> listener, RoadPosition poi4update) {
        super(listener);
        this.mPoi4Update = poi4update;
        // Caching is disabled per instance, in addition to the null cache key below.
        setShouldCache(false);
    }
    
    @Override
    protected InputStream getResponseInputStream() throws IOException {
        ABELog.d(TAG, "performRequest, UpdateAndStickRequest, poi4update : " + mPoi4Update);
        
        AbeClient service 	= 	getService();
        InputStream is 		= 	service.getPois().updateAndStickPoi(mPoi4Update).executeAsInputStream();
        
        return is;
    }

    @Override
    protected Response<Void> parseNetworkResponse(NetworkResponse response) {
        // Returns an empty response without reading the body.
        return new Response<Void>();
    }
    
	@Override
	protected String getCacheKey() {
		// no cache
		return null;
	}

}
