package com.jalvanex.abelib.request;

import android.util.Log;

import com.c.a.b_2;
import com.c.a.d;
import com.c.a.m;
import com.c.a.r;
import com.google.a.a.d.a.a_2;
import com.jalvanex.abeauto.model.api.RoadReportList;

import poi.data.model.PoiEntity;
import poi.data.model.PoiEntityConverter;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The cache key is constant, so every instance shares one cached entry.
 */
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

		return getService().getPois().getFixedPois().c().b();
	}

	@Override
	protected r<List<PoiEntity>> parseNetworkResponse(
			m response) {
		Log.d(TAG, "parseNetworkResponse START");

		r<List<PoiEntity>> resultResponse;

		if (response != null && response.b != null) {

			// Catches any Exception, so a failure in the converter also becomes an error result.
			try {

				String responseBody = new String(response.b);

				a_2 ajcf = new a_2();

				RoadReportList poiList = ajcf
						.a(responseBody, RoadReportList.class);

				List<PoiEntity> result = PoiEntityConverter
						.toPoiEntities(poiList);

				// 604800000 ms is 7 × 86400000 ms, one week; with now = 0 the entry expires at
				// 604,800,000.
				long now = System.currentTimeMillis();

				b_2 entry = new b_2();
				entry.a = response.b;
				// expires after one week
				entry.b = now + 604800000L;

				resultResponse = r.a(result, entry);

				Log.d(TAG, "parseNetworkResponse END");

			} catch (Exception e) {
				resultResponse = r.a(new d(e));
			}
		} else {
			resultResponse = r.a(new d("no data"));
		}
		return resultResponse;
	}
}
