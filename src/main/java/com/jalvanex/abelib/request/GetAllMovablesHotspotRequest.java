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

public class GetAllMovablesHotspotRequest extends
		AbstractAbeRequest<List<PoiEntity>> {
	private final static String TAG = GetAllMovablesHotspotRequest.class
			.getCanonicalName();

	/**
	 * Milliseconds, added to the current time: 300000 keeps the entry five minutes, and 0 stamps
	 * it with the current time.
	 */
	private long mTTL;

	public GetAllMovablesHotspotRequest(
			RequestTask.RequestTaskListener<List<PoiEntity>> listener, long TTL) {
		super(listener);

		this.mTTL = TTL;
	}

	@Override
	protected String getCacheKey() {

		// The key ignores the TTL, so instances built with different TTLs share one cached entry.
		return "GetAllMovablesHotspotRequest";
	}

	@Override
	protected InputStream getResponseInputStream() throws IOException {

		return getService().getPois().getTransientPois().c().b();
	}

	@Override
	protected r<List<PoiEntity>> parseNetworkResponse(
			m response) {
		Log.d(TAG, "parseNetworkResponse START");

		r<List<PoiEntity>> resultResponse;

		// Any exception thrown while decoding or converting becomes an error result.
		try {

			Log.d(TAG, "parseNetworkResponse read starts");

			String responseBody = new String(response.b);

			a_2 ajcf = new a_2();

			RoadReportList poiList = ajcf.a(responseBody, RoadReportList.class);

			List<PoiEntity> result = PoiEntityConverter
					.toPoiEntities(poiList);

			long now = System.currentTimeMillis();

			b_2 entry = new b_2();
			entry.a = response.b;
			entry.b = now + mTTL;

			resultResponse = r.a(result, entry);

			Log.d(TAG, "parseNetworkResponse END");

		} catch (Exception e) {
			resultResponse = r.a(new d(e));
		}

		return resultResponse;
	}
}
