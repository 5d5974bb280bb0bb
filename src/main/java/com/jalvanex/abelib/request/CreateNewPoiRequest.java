/*
 * Creates a POI on the server. The PoiEntity fields are copied into a RoadReport, which insertPoi
 * posts. The reply is parsed into a GeohashInfo that is delivered without caching. Before the
 * response is posted, onBeforePostResponse adds the local entity, carrying the server's geohash,
 * to the fixed or transient hotspot collection chosen from its type by the inherited isFixedPoi
 * and isTemporaryPoi. For fixed types it also writes the updated collection to the cache. Caching,
 * which the base constructor enabled, is switched off.
 */
package com.jalvanex.abelib.request;

import com.jalvanex.abelib.business.HotspotFixed;
import com.jalvanex.abelib.business.HotspotTransient;
import com.jalvanex.abelib.util.ABELog;
import com.android.volley.Cache;
import com.android.volley.VolleyError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.google.api.client.json.gson.GsonFactory;
import com.service.api.client.PoisResource;
import com.jalvanex.abeauto.model.api.GeohashInfo;
import com.jalvanex.abeauto.model.api.RoadReport;

import poi.data.model.PoiEntity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

public class CreateNewPoiRequest extends ManipulatePoiRequestHelper<GeohashInfo> {
	private static final String TAG = CreateNewPoiRequest.class.toString();
	
	
	private PoiEntity mPoiEntity;

	public CreateNewPoiRequest(RequestTask.RequestTaskListener<GeohashInfo> listener,
			PoiEntity poi) {

		super(listener);
		this.mPoiEntity = poi;

		setShouldCache(false);
	}

	@Override
	protected InputStream getResponseInputStream() throws IOException {

		ABELog.d(TAG, "CreateNewPoiRequest, performRequest");
		

		// because RoadReport != POI :(
		PoiEntity poi = mPoiEntity;


		PoisResource s = getService().getPois();
		// The fields are copied one by one, so any field added to PoiEntity must also be copied
		// here to reach the server.
		RoadReport rr = new RoadReport();
		rr.creationDate = poi.creationDate;
		rr.latitude = poi.latitude;
		rr.longitude = poi.longitude;
		rr.idCreationUser = poi.idCreationUser;
		rr.type = poi.type;
		rr.description = poi.description;
		rr.geohash = poi.geohash;
		rr.road = poi.road;
		rr.town = poi.town;
		rr.bearing = poi.bearing;
		rr.speed = poi.speed;
		rr.sens = poi.sens;
		rr.score = poi.score;
		rr.nbMeeting = poi.nbMeeting;
		rr.nbPlus = poi.nbPlus;
		rr.nbMinus = poi.nbMinus;
		rr.state = poi.state;
		rr.frontOrBack = poi.frontOrBack;
		rr.lengthSection = poi.lengthSection;

		
		
		InputStream isResponse = s.insertPoi(rr).executeAsInputStream();

		return isResponse;

	}

	@Override
	protected void onBeforePostResponse(Response<?> response,
			Cache cacheEntry) {
		ABELog.d(TAG, "CreateNewPoiRequest, onBeforePostResponse");
		
		Collection<PoiEntity> listToModify = null;
		
		int type = mPoiEntity.type;
		
		ABELog.d(TAG, "startCreateNewPoi type ="+type);

		// A type that is neither fixed nor temporary touches no collection; it is only logged.
		if (isFixedPoi(type)) {
			listToModify = HotspotFixed.getInstance().getHotspotCollection();
		} else if (isTemporaryPoi(type)) {
			listToModify = HotspotTransient.getInstance()
					.getHotspotCollection();
		}

		if (listToModify != null) {
			// The entity added is the local one, with the geohash of the server reply.
			if (response.result != null) {
				// When the reply carried no result, the entity keeps the geohash it was created
				// with.
				mPoiEntity.geohash = ((GeohashInfo) response.result).geohash;
			}
			// The collection holds this same object, so later changes to mPoiEntity are visible
			// there.
			listToModify.add(mPoiEntity);
			// update fixed cache

			if (isFixedPoi(type))
				HotspotFixed.saveFixedHotspotDataInCache(cacheEntry,
						listToModify);
		} else {
			ABELog.d(TAG, "startCreateNewPoi listToModify IS NULL !!!");
		}
	}

	@Override
	protected Response<GeohashInfo> parseNetworkResponse(NetworkResponse response) {

		Response<GeohashInfo> resultResponse;

		try {
			String responseStr = new String(response.data);

			GsonFactory ajcf = GsonFactory.getDefaultInstance();

			GeohashInfo geohash = ajcf
					.fromString(responseStr, GeohashInfo.class);

			// The null cache entry means this reply is never cached.
			resultResponse = Response.success(geohash, null);
		} catch (IOException e) {
			resultResponse = Response.error(new VolleyError(e));
		}

		return resultResponse;
	}
}
