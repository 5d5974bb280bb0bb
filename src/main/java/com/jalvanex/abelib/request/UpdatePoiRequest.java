/*
 * Sends an updated RoadPosition to the service. Before the response is posted, it replaces the
 * matching PoiEntity in the in-memory hotspot collection with the supplied entity. The collection
 * is chosen from the entity's type through isFixedPoi and isTemporaryPoi. Only the fixed
 * collection is written back to the cache.
 */
package com.jalvanex.abelib.request;

import poi.data.model.PoiEntity;

import com.jalvanex.abelib.business.HotspotFixed;
import com.jalvanex.abelib.business.HotspotTransient;
import com.jalvanex.abelib.util.ABELog;
import com.android.volley.Cache;
import com.android.volley.Response;
import com.service.api.client.AbeClient;
import com.jalvanex.abeauto.model.api.RoadPosition;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

public class UpdatePoiRequest extends ManipulatePoiRequestHelper<Void> {

    private final static String TAG = UpdatePoiRequest.class.toString();

    /**
     * Sent to the service; mPoiEntityToUpdate is the local entity used to pick and patch a hotspot
     * collection.
     */
    private RoadPosition mPoiEntity4Update;
    private PoiEntity mPoiEntityToUpdate;

    public UpdatePoiRequest(RoadPosition poiEntity4Update, PoiEntity mPoiEntityToUpdate, RequestTask.RequestTaskListener<Void> listener) {
        super(listener);
        this.mPoiEntity4Update = poiEntity4Update;
        this.mPoiEntityToUpdate = mPoiEntityToUpdate;
        setShouldCache(false);
    }
    
    @Override
    protected InputStream getResponseInputStream() throws IOException {
        ABELog.d(TAG, "doSpecificWork");
        
        AbeClient service 			=	getService();
		return service.getPois().updatePoi(mPoiEntity4Update).executeAsInputStream();
    }

	@Override
	protected void onBeforePostResponse(Response<?> response, Cache cache) {
		int type = mPoiEntityToUpdate.type;
		
		Collection<PoiEntity> hotspotCollection = null;
		
		// A type that is neither fixed nor temporary leaves hotspotCollection null, so nothing is
		// changed.
		if (isFixedPoi(type)) {
			hotspotCollection = HotspotFixed.getInstance().getHotspotCollection();
		} else if (isTemporaryPoi(type)) {
			hotspotCollection = HotspotTransient.getInstance().getHotspotCollection();
		}
		
		if (hotspotCollection != null) {
			ABELog.d(TAG, "doSpecificWork listToModify NOT null");
			
			PoiEntity poi = null;
			
			for (PoiEntity iterable_element : hotspotCollection) {
				// Entries are matched by geohash ignoring case; only the first match is replaced.
				if (iterable_element.geohash.equalsIgnoreCase(mPoiEntityToUpdate.geohash)) {
					poi = iterable_element;
					break;
				}
			}
			
			// If no entry matches, the new entity is not added, and the collection stays as it
			// was.
			if (poi != null) {
				hotspotCollection.remove(poi);	
				hotspotCollection.add(mPoiEntityToUpdate);
			}
			
			// The fixed cache is rewritten whenever the type is fixed, even when no match was
			// found.
			if (isFixedPoi(type)) {
				HotspotFixed.saveFixedHotspotDataInCache(cache, hotspotCollection);
			}
		} else {
			ABELog.d(TAG, "doSpecificWork listToModify IS NULL");
		}
	}

}
