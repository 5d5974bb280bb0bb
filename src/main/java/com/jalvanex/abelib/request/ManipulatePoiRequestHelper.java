package com.jalvanex.abelib.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.jalvanex.abelib.util.PoiEntityUtils;

/**
 * Base for requests that change local hotspot lists. There is no body to parse and no cache key.
 */
abstract public class ManipulatePoiRequestHelper <T> extends AbstractAbeRequest<T> {
	
	/**
	 * Speed, light and section types are fixed; mobile, danger and traffic jam are temporary. Any
	 * other type is neither.
	 */
	protected static boolean isFixedPoi(int type) {
		return  (type == PoiEntityUtils.TYPE_SPEED) ||
				(type == PoiEntityUtils.TYPE_LIGHT) ||
				(type == PoiEntityUtils.TYPE_SECTION) ;
	}
	
	protected static boolean isTemporaryPoi(int type) {
		return  (type == PoiEntityUtils.TYPE_MOBILE) ||
				(type == PoiEntityUtils.TYPE_DANGER) ||
				(type == PoiEntityUtils.TYPE_TRAFFIC_JAM) ;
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
