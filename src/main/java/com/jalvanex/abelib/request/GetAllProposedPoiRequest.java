package com.jalvanex.abelib.request;

import poi.data.model.PoiEntity;
import poi.data.model.PoiEntityConverter;

import android.util.Log;

import com.jalvanex.abelib.util.ABELog;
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
 * Fetches the proposed POIs and converts them to PoiEntity objects; every instance shares one
 * fixed cache key.
 */
public class GetAllProposedPoiRequest extends AbstractAbeRequest<List<PoiEntity>> {

	private final static String TAG = GetAllProposedPoiRequest.class.toString();

	public GetAllProposedPoiRequest(
			RequestTask.RequestTaskListener<List<PoiEntity>> listener) {
		super(listener);
	}

	@Override
	protected InputStream getResponseInputStream() throws IOException {
		ABELog.d(TAG, "doSpecificWork");
		
		AbeClient service = getService();
		
		return service.getPois().getProposed().getAll().execute();
	}

	@Override
	protected r<List<PoiEntity>> parseNetworkResponse(
			m response) {
		
		Log.d(TAG, "parseNetworkResponse START");
		r<List<PoiEntity>> parsedResponse;
        if (response != null && response.b != null) {
            try {
                // The body bytes are decoded with the platform default charset.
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
                // Any failure while decoding, parsing or converting becomes an error result
                // instead of propagating.
                parsedResponse = r.a(new d(e));
            }
        } else {
            // A null response and a null body both give the same "no data" error.
            parsedResponse = r.a(new d("no data"));
        }
        return parsedResponse;
	}

	@Override
	protected String getCacheKey() {
		return "GetAllProposedPoiRequest";
	}

}
