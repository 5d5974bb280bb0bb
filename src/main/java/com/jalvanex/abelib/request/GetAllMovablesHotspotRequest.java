/*
 * Fetches the transient POIs and converts the RoadReportList into PoiEntity objects. The raw reply
 * is cached under "GetAllMovablesHotspotRequest" with a lifetime given by the caller. Caching
 * stays on from the base constructor.
 */
package com.jalvanex.abelib.request;

import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.VolleyError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.google.api.client.json.gson.GsonFactory;
import com.jalvanex.abeauto.model.api.RoadReportList;

import poi.data.model.PoiEntity;
import poi.data.model.PoiEntityConverter;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class GetAllMovablesHotspotRequest extends
		AbstractAbeRequest<List<PoiEntity>> {
	private final static String TAG = GetAllMovablesHotspotRequest.class
			.getCanonicalName();

	/**
	 * A lifetime in milliseconds, added to the current time. For example, TTL 300,000 with now =
	 * 1,000,000 gives ttl 1,300,000, five minutes later.
	 */
	private long mTTL;

	public GetAllMovablesHotspotRequest(
			RequestTask.RequestTaskListener<List<PoiEntity>> listener, long TTL) {
		super(listener);

		this.mTTL = TTL;
	}

	@Override
	protected String getCacheKey() {

		return "GetAllMovablesHotspotRequest";
	}

	@Override
	protected InputStream getResponseInputStream() throws IOException {

		return getService().getPois().getTransientPois().executeAsInputStream();
	}

	@Override
	protected Response<List<PoiEntity>> parseNetworkResponse(NetworkResponse response) {
		Log.d(TAG, "parseNetworkResponse START");

		Response<List<PoiEntity>> resultResponse;

		try {

			Log.d(TAG, "parseNetworkResponse read starts");

			// There is no separate null check. A null response or body throws inside the try and
			// ends up as an error response through the catch.
			String responseBody = new String(response.data);

			GsonFactory ajcf = GsonFactory.getDefaultInstance();

			RoadReportList poiList = ajcf.fromString(responseBody, RoadReportList.class);

			List<PoiEntity> result = PoiEntityConverter
					.toPoiEntities(poiList);

			long now = System.currentTimeMillis();

			Cache.Entry entry = new Cache.Entry();
			entry.data = response.data;
			entry.ttl = now + mTTL;

			resultResponse = Response.success(result, entry);

			Log.d(TAG, "parseNetworkResponse END");

		} catch (Exception e) {
			// Both parse and conversion failures are caught here, since the catch takes any
			// Exception.
			resultResponse = Response.error(new VolleyError(e));
		}

		return resultResponse;
	}
}
