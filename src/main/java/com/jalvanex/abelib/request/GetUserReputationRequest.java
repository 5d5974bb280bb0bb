/*
 * Requests the user reputation from the service and parses it with a plain Gson instance reading a
 * JsonReader over the body bytes. After reading one UserReputation, it checks that nothing follows
 * the JSON value, then caches the raw bytes for 15 minutes under a fixed key. The reader is closed
 * after the success response is built. If closing fails, that response is replaced with an error.
 */
package com.jalvanex.abelib.request;

import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.VolleyError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.Primitives;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;
import com.service.api.client.AbeClient;
import com.jalvanex.abeauto.model.api.UserReputation;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class GetUserReputationRequest extends AbstractAbeRequest<UserReputation> {

    private static final String TAG = GetUserReputationRequest.class.getCanonicalName();
    
    public GetUserReputationRequest(RequestTask.RequestTaskListener<UserReputation> listener) {
        super(listener);
    }

    @Override
    protected InputStream getResponseInputStream() throws IOException {
        
        Log.d(TAG, "GetUserReputationRequest START");
        AbeClient service = getService();
        return service.getUsers().getReputation().executeAsInputStream();
    }

    @Override
    protected Response<UserReputation> parseNetworkResponse(NetworkResponse response) {
        Log.d(TAG, "parseNetworkResponse START");
        Response<UserReputation> parsedResponse;
        if (response != null && response.data != null) {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(response.data);
            // InputStreamReader without a charset decodes with the platform default.
            Reader reader = new InputStreamReader(byteArrayInputStream);
            com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
            JsonReader jsonReader = new JsonReader(reader);
            // Gson's fromJson returns null for an empty document or a JSON null; the
            // trailing-content check below is then skipped.
            Object parsed = gson.fromJson(jsonReader, UserReputation.class);
			if (parsed != null) {
				try {
					// If peek reports anything other than END_DOCUMENT, extra content follows the
					// first value, e.g. "{...}{...}", and a JsonIOException is thrown.
					if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
						throw new JsonIOException("JSON document was not fully consumed.");
					}
				} catch (MalformedJsonException e) {
					// Stream errors are rewrapped as Gson's unchecked exceptions, which this
					// method does not catch, so they propagate to its caller.
					throw new JsonSyntaxException(e);
				} catch (IOException e) {
					throw new JsonIOException(e);
				}
			}
            // Primitives.wrap returns a non-primitive class unchanged, so this is a checked cast
            // of parsed to UserReputation; a null parsed value stays null.
            UserReputation userReputation = Primitives.wrap(UserReputation.class).cast(parsed);
            
            long now = System.currentTimeMillis();
            Cache.Entry entry = new Cache.Entry();
            entry.data = response.data;

            /**
			 * Cache TTL in 15 minutes
			 */
            entry.ttl = now + (15 * 60 * 1000);
            // The success response is built before the reader is closed, so a close failure
            // overwrites it with an error.
            parsedResponse = Response.success(userReputation, entry);
			try {
				reader.close();
			} catch (IOException e) {
				parsedResponse = Response.error(new VolleyError(e));
			}
        } else {
            parsedResponse = Response.error(new VolleyError("no data"));
        }
        return parsedResponse;
    }

    @Override
    protected String getCacheKey() {
        // A fixed key shared by every reputation request.
        return "GetUserReputationRequest";
    }

}
