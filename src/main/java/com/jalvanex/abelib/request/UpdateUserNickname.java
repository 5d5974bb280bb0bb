/*
 * Sends a nickname change to the service with caching turned off. When the response is about to be
 * posted, it writes the same nickname into the user entity held by CreditManager.
 */
package com.jalvanex.abelib.request;

import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.CreditManager;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.service.api.client.AbeClient;

import java.io.IOException;
import java.io.InputStream;

public class UpdateUserNickname extends AbstractAbeRequest<Void> {

    private final static String TAG = UpdateUserNickname.class.toString();

    private String mNickName;

    public UpdateUserNickname(RequestTask.RequestTaskListener<Void> listener, String nickName) {
        super(listener);
        this.mNickName = nickName;
        // Caching is disabled per instance, in addition to the null cache key below.
        setShouldCache(false);
    }
    
    @Override
    protected void onBeforePostResponse(Response<?> response, Cache cache) {
    	// The base hook runs first, then the local entity is updated.
    	super.onBeforePostResponse(response, cache);
    	// The nickname comes from the constructor argument, not from the response body, which
    	// parseNetworkResponse does not read.
    	CreditManager.getInstance().getUserEntity().nickname = mNickName;
    }
    
    
    @Override
    protected InputStream getResponseInputStream() throws IOException {
        ABELog.d(TAG, "UpdateUserNickname mNickName : " + mNickName);
        
        AbeClient service 		= 	getService();
		// The nickname is sent unchanged; it is not checked for null or empty here.
		return service.getUsers().changeNickname(mNickName).executeAsInputStream();
    }

    @Override
    protected Response<Void> parseNetworkResponse(NetworkResponse response) {
        return new Response<Void>();
    }
    
	@Override
	protected String getCacheKey() {
		// no cache
		return null;
	}

}
