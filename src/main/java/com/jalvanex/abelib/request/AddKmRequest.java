package com.jalvanex.abelib.request;

import android.util.Log;

import com.c.a.m;
import com.c.a.r;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sends the km value exactly as given. The reply body is not parsed and success carries no value.
 */
public class AddKmRequest extends AbstractAbeRequest<Void> {
	private static final String TAG = AddKmRequest.class.toString();


	private int mKmToAdd;

	public AddKmRequest(RequestTask.RequestTaskListener<Void> listener,
			int kmToAdd) {

		super(listener);
		this.mKmToAdd = kmToAdd;

		// Turns off the caching that the base constructor enabled.
		setShouldCache(false);
	}

	@Override
	protected InputStream getResponseInputStream() throws IOException {

		Log.d(TAG, "performRequest START");

		return getService().getUsers().addKm(mKmToAdd).c().b();

	}

	@Override
	protected r<Void> parseNetworkResponse(
			m response) {
		return new r<>();
	}

	@Override
	protected String getCacheKey() {
		return null;
	}



}
