/*
 * Fetches the fixed POIs, converts the RoadReportList into PoiEntity objects, and caches the raw
 * reply under "cache_key_fixed_hotspot". The base constructor leaves caching on. The expiry is set
 * from HotspotFixed.REFRESH_FIXED_POI_PERIOD.
 */
package com.jalvanex.abelib.request;

import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.VolleyError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.google.api.client.json.gson.GsonFactory;
import com.jalvanex.abeauto.model.api.RoadReportList;
import com.jalvanex.abelib.business.HotspotFixed;

import poi.data.model.PoiEntity;
import poi.data.model.PoiEntityConverter;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class GetAllFixedHotspotRequest extends
		AbstractAbeRequest<List<PoiEntity>> {
	private static final String TAG = GetAllFixedHotspotRequest.class
			.getCanonicalName();

	public GetAllFixedHotspotRequest(RequestTask.RequestTaskListener<List<PoiEntity>> listener) {
		super(listener);
	}

	@Override
	protected String getCacheKey() {

		return "cache_key_fixed_hotspot";
	}

	@Override
	protected InputStream getResponseInputStream() throws IOException {

		Log.d(TAG, "performRequest");

		return getService().getPois().getFixedPois().executeAsInputStream();
	}

	@Override
	protected Response<List<PoiEntity>> parseNetworkResponse(NetworkResponse response) {
		Log.d(TAG, "parseNetworkResponse START");

		Response<List<PoiEntity>> resultResponse;

		// A missing response or a null body gives a "no data" error.
		if (response != null && response.data != null) {

			try {

				String responseBody = new String(response.data);

				GsonFactory ajcf = GsonFactory.getDefaultInstance();

				RoadReportList poiList = ajcf
						.fromString(responseBody, RoadReportList.class);

				List<PoiEntity> result = PoiEntityConverter
						.toPoiEntities(poiList);

				long now = System.currentTimeMillis();

				// The raw bytes are cached, not the converted list. ttl is an absolute time in
				// milliseconds: the current time plus the refresh period.
				Cache.Entry entry = new Cache.Entry();
				entry.data = response.data;
				// expires after one week
				entry.ttl = now + HotspotFixed.REFRESH_FIXED_POI_PERIOD;

				resultResponse = Response.success(result, entry);

				Log.d(TAG, "parseNetworkResponse END");

			} catch (Exception e) {
				// Any exception, including one thrown by the conversion, becomes a VolleyError.
				resultResponse = Response.error(new VolleyError(e));
			}
		} else {
			resultResponse = Response.error(new VolleyError("no data"));
		}
		return resultResponse;
	}
}
