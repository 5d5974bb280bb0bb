/*
 * Sends a PositionInfo to the users caillou endpoint and discards the reply body. Caching, which
 * the base constructor turns on, is switched off again, and the cache key is null.
 */
package com.jalvanex.abelib.request;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.jalvanex.abeauto.model.api.PositionInfo;

import java.io.IOException;
import java.io.InputStream;

public class AddCaillouRequest extends AbstractAbeRequest<Void> {
	private static final String TAG = AddCaillouRequest.class.toString();


	private PositionInfo mCaillou;

	public AddCaillouRequest(RequestTask.RequestTaskListener<Void> listener,
			PositionInfo caillou) {

		super(listener);
		this.mCaillou = caillou;

		// Must come after super(), which calls setShouldCache(true).
		setShouldCache(false);
	}

	@Override
	protected InputStream getResponseInputStream() throws IOException {

		Log.d(TAG, "performRequest START");

		return getService().getUsers().caillou(mCaillou).executeAsInputStream();

	}

	@Override
	protected Response<Void> parseNetworkResponse(NetworkResponse response) {
		// Returns an empty Response whatever data arrived, so the listener gets no result value.
		return new Response<>();
	}

	@Override
	protected String getCacheKey() {
		return null;
	}



}
