package com.jalvanex.abelib.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

/**
 * Base for requests that change local hotspot lists. There is no body to parse and no cache key.
 */
abstract public class ManipulatePoiRequestHelper <T> extends AbstractAbeRequest<T> {
	
	/**
	 * Type codes 1, 4 and 6 are fixed; 0, 2 and 5 are temporary. Any other code is neither.
	 */
	protected static boolean isFixedPoi(int type) {
		return  (type == 1) ||
				(type == 4) ||
				(type == 6) ;
	}
	
	protected static boolean isTemporaryPoi(int type) {
		return  (type == 0) ||
				(type == 2) ||
				(type == 5) ;
	}
	
    public ManipulatePoiRequestHelper(RequestTask.RequestTaskListener<T> listener) {
        super(listener);
    }


    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        return new Response<T>();
    }

	@Override
	protected String getCacheKey() {
		// no cache
		return null;
	}
    
    
    
}
