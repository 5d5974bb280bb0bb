/*
 * Fetches the POI declarations returned by getMyPoiDeclaration and converts the JSON body, via
 * RoadReportList and PoiEntityConverter, into a list of PoiEntity objects. The parsed list goes
 * into the success response, while the raw bytes are cached for 15 minutes under a fixed key. A
 * missing body, or any exception during parsing or conversion, yields an error response instead.
 */
package com.jalvanex.abelib.request;

import poi.data.model.PoiEntity;
import poi.data.model.PoiEntityConverter;

import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.VolleyError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.google.api.client.json.gson.GsonFactory;
import com.service.api.client.AbeClient;
import com.jalvanex.abeauto.model.api.RoadReportList;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class GetUserPoiAddedRequest extends AbstractAbeRequest<List<PoiEntity>> {

	private final static String TAG = GetUserPoiAddedRequest.class.toString();

	public GetUserPoiAddedRequest(
			RequestTask.RequestTaskListener<List<PoiEntity>> listener) {
		super(listener);
	}

	@Override
	protected InputStream getResponseInputStream() throws IOException {
		
		AbeClient service = getService();
		
		return service.getPois().getMyPoiDeclaration().executeAsInputStream();
	}

	@Override
	protected Response<List<PoiEntity>> parseNetworkResponse(NetworkResponse response) {
		Response<List<PoiEntity>> parsedResponse;
        // A null response or a null body yields a "no data" error, not an empty list.
        if (response != null && response.data != null) {
            try {
                String jsonString = new String(response.data);
                
                GsonFactory gson = GsonFactory.getDefaultInstance();
                
                RoadReportList fromJson = gson.fromString(jsonString, RoadReportList.class);
                
                // The converter runs inside the try, so its exceptions are caught below along with
                // parse errors.
                List<PoiEntity> poiEntities = PoiEntityConverter.toPoiEntities(fromJson);

                Cache.Entry entry = new Cache.Entry();
                long now = System.currentTimeMillis();
                entry.data = response.data;

                /**
				 * Cache TTL in 15 minutes
				 */
                entry.ttl = now + (15 * 60 * 1000);
                // The ttl works out to now + 900,000 ms (15 × 60 × 1000).
                parsedResponse = Response.success(poiEntities, entry);
                Log.d(TAG, "parseNetworkResponse END");
            } catch (Exception e) {
                parsedResponse = Response.error(new VolleyError(e));
            }
        } else {
            parsedResponse = Response.error(new VolleyError("no data"));
        }
        return parsedResponse;
	}

	@Override
	protected String getCacheKey() {
		// A fixed key, distinct from the proposed-POI request, so the two lists are cached
		// separately.
		return "GetUserPoiAddedRequest";
	}

}
