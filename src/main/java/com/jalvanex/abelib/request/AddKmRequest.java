/*
 * Sends a kilometre count to the users addKms endpoint and discards the reply body. Caching, which
 * the base constructor enables, is switched off afterwards, and the cache key is null.
 */
package com.jalvanex.abelib.request;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.io.IOException;
import java.io.InputStream;

public class AddKmRequest extends AbstractAbeRequest<Void> {
	private static final String TAG = AddKmRequest.class.toString();


	private int mKmToAdd;

	public AddKmRequest(RequestTask.RequestTaskListener<Void> listener,
			int kmToAdd) {

		super(listener);
		this.mKmToAdd = kmToAdd;

		// Must follow super(), which calls setShouldCache(true).
		setShouldCache(false);
	}

	@Override
	protected InputStream getResponseInputStream() throws IOException {

		Log.d(TAG, "performRequest START");

		return getService().getUsers().addKms(mKmToAdd).executeAsInputStream();

	}

	@Override
	protected Response<Void> parseNetworkResponse(NetworkResponse response) {
		// The received data is ignored, so the listener gets no result value.
		return new Response<>();
	}

	@Override
	protected String getCacheKey() {
		return null;
	}



}
