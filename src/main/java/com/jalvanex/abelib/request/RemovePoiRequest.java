/*
 * Deletes a POI on the service by geohash. Before the response is posted, it removes the matching
 * entry from the in-memory hotspot collections. The fixed collection is searched first, then the
 * transient one. Only a change to the fixed collection is written back through
 * HotspotFixed.saveFixedHotspotDataInCache.
 */
package com.jalvanex.abelib.request;

import poi.data.model.PoiEntity;

import com.jalvanex.abelib.business.HotspotFixed;
import com.jalvanex.abelib.business.HotspotTransient;
import com.jalvanex.abelib.util.ABELog;
import com.android.volley.Cache;
import com.android.volley.Response;
import com.service.api.client.AbeClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

public class RemovePoiRequest extends ManipulatePoiRequestHelper<Void> {

    private final static String TAG = RemovePoiRequest.class.toString();

    private String mGeoHash;

    public RemovePoiRequest(RequestTask.RequestTaskListener<Void> listener, String geoHash) {
        super(listener);
        this.mGeoHash = geoHash;
    }
    
    @Override
    protected InputStream getResponseInputStream() throws IOException {
        ABELog.d(TAG, "performRequest, RemovePoiRequest");
        
        AbeClient service 		= getService();
        InputStream execute = 	service.getPois().deletePoi(mGeoHash).executeAsInputStream(); 
        return execute;
    }

	@Override
	protected void onBeforePostResponse(Response<?> response, Cache cache) {
		ABELog.d(TAG, "onBeforePostResponse");
		
		Collection<PoiEntity> hotspotCollection_fixed = HotspotFixed.getInstance().getHotspotCollection();
		Collection<PoiEntity> hotspotCollection_temporary = HotspotTransient.getInstance().getHotspotCollection();
		
		PoiEntity poi = null;
		boolean fixed = false;
		if (hotspotCollection_fixed != null) {
			for (PoiEntity iterable_element : hotspotCollection_fixed) {
				// Geohashes are compared ignoring case, and the first match wins.
				if (iterable_element.geohash.equalsIgnoreCase( mGeoHash) ) {
					fixed = true;
					poi = iterable_element;
					break;
				}
			}
		}
		
		// The transient collection is searched only when no fixed match was found; a match there
		// leaves fixed as false.
		if (!fixed) {
			if (hotspotCollection_temporary != null) {
				for (PoiEntity iterable_element : hotspotCollection_temporary) {
					if (iterable_element.geohash.equalsIgnoreCase( mGeoHash)) {
						poi = iterable_element;
						break;
					}
				}
			}
		}
		
		// When nothing matched, listToModify ends up as the transient collection, which may be
		// null.
		Collection<PoiEntity> listToModify = null;
		if (fixed) {
			listToModify = hotspotCollection_fixed;
		} else {
			listToModify = hotspotCollection_temporary;
		}
		
		// poi is non-null only if it was found in the collection that listToModify now holds, so
		// that collection is non-null here.
		if (poi != null) {
			listToModify.remove(poi);
		}
		
		if (listToModify != null) {
			// The transient collection is changed in memory only; only the fixed one is saved to
			// the cache.
			if (fixed) {
				HotspotFixed.saveFixedHotspotDataInCache(cache, listToModify);
			}
		}
	}

}
