/*
 * Fetches the proposed POIs from the service and turns the JSON body into a list of PoiEntity
 * objects, with a cache entry that expires 15 minutes after parsing. getResponseInputStream makes
 * the service call and returns its raw stream. parseNetworkResponse converts the returned bytes
 * through RoadReportList and PoiEntityConverter. getCacheKey gives the fixed key under which the
 * result is stored.
 */
package com.jalvanex.abelib.request;

import poi.data.model.PoiEntity;
import poi.data.model.PoiEntityConverter;

import android.util.Log;

import com.jalvanex.abelib.util.ABELog;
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
		
		return service.getPois().getProposedPois().executeAsInputStream();
	}

	@Override
	protected Response<List<PoiEntity>> parseNetworkResponse(NetworkResponse response) {
		
		Log.d(TAG, "parseNetworkResponse START");
		Response<List<PoiEntity>> parsedResponse;
        // A null response or a null body becomes a "no data" error rather than an empty list.
        if (response != null && response.data != null) {
            try {
                // new String(byte[]) decodes the body with the platform default charset.
                String jsonString = new String(response.data);
                
                GsonFactory gson = GsonFactory.getDefaultInstance();
                
                RoadReportList fromJson = gson.fromString(jsonString, RoadReportList.class);
                
                List<PoiEntity> poiEntities = PoiEntityConverter.toPoiEntities(fromJson);

                // The cache entry keeps the raw response bytes, not the converted list.
                Cache.Entry entry = new Cache.Entry();
                long now = System.currentTimeMillis();
                entry.data = response.data;

                /**
				 * Cache TTL in 15 minutes
				 */
                entry.ttl = now + (15 * 60 * 1000);
                parsedResponse = Response.success(poiEntities, entry);
                Log.d(TAG, "parseNetworkResponse END");
            } catch (Exception e) {
                // Catching Exception turns failures in both the JSON parse and the
                // PoiEntityConverter step into an error response.
                parsedResponse = Response.error(new VolleyError(e));
            }
        } else {
            parsedResponse = Response.error(new VolleyError("no data"));
        }
        return parsedResponse;
	}

	@Override
	protected String getCacheKey() {
		// Because the key is fixed, every instance of this request reads and writes the same cache
		// entry.
		return "GetAllProposedPoiRequest";
	}

}
