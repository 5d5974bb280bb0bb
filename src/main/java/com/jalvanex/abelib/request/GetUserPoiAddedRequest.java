package com.jalvanex.abelib.request;

import poi.data.model.PoiEntity;
import poi.data.model.PoiEntityConverter;

import android.util.Log;

import com.c.a.b_2;
import com.c.a.d;
import com.c.a.m;
import com.c.a.r;
import com.google.a.a.d.a.a_2;
import com.service.api.client.AbeClient;
import com.jalvanex.abeauto.model.api.RoadReportList;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Same parsing and 15-minute caching as GetAllProposedPoiRequest; only the endpoint and cache key
 * differ.
 */
public class GetUserPoiAddedRequest extends AbstractAbeRequest<List<PoiEntity>> {

	private final static String TAG = GetUserPoiAddedRequest.class.toString();

	public GetUserPoiAddedRequest(
			RequestTask.RequestTaskListener<List<PoiEntity>> listener) {
		super(listener);
	}

	@Override
	protected InputStream getResponseInputStream() throws IOException {
		
		AbeClient service = getService();
		
		return service.getPois().getAdded().getAll().execute();
	}

	@Override
	protected r<List<PoiEntity>> parseNetworkResponse(
			m response) {
		r<List<PoiEntity>> parsedResponse;
        if (response != null && response.b != null) {
            try {
                // Decoded with the platform default charset.
                String jsonString = new String(response.b);
                
                a_2 gson = new a_2();
                
                RoadReportList fromJson = gson.a(jsonString, RoadReportList.class);
                
                List<PoiEntity> poiEntities = PoiEntityConverter.toPoiEntities(fromJson);

                b_2 entry = new b_2();
                long now = System.currentTimeMillis();
                // The offset added below is 15 * 60 * 1000 = 900,000 ms past the current time.
                entry.a = response.b;

                /**
				 * Cache TTL in 15 minutes
				 */
                entry.b = now + (15 * 60 * 1000);
                parsedResponse = r.a(poiEntities, entry);
                Log.d(TAG, "parseNetworkResponse END");
            } catch (Exception e) {
                // Any failure while parsing or converting becomes an error result.
                parsedResponse = r.a(new d(e));
            }
        } else {
            parsedResponse = r.a(new d("no data"));
        }
        return parsedResponse;
	}

	@Override
	protected String getCacheKey() {
		return "GetUserPoiAddedRequest";
	}

}
