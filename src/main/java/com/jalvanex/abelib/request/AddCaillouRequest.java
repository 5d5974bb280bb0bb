package com.jalvanex.abelib.request;

import android.util.Log;

import com.c.a.m;
import com.c.a.r;
import com.jalvanex.abeauto.model.api.PositionInfo;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sends one PositionInfo. The reply body is not read and success carries no value.
 */
public class AddCaillouRequest extends AbstractAbeRequest<Void> {
	private static final String TAG = AddCaillouRequest.class.toString();


	private PositionInfo mCaillou;

	public AddCaillouRequest(RequestTask.RequestTaskListener<Void> listener,
			PositionInfo caillou) {

		super(listener);
		this.mCaillou = caillou;

		// Overrides the true set by the base constructor; getCacheKey also returns null, so
		// nothing is keyed for reuse.
		setShouldCache(false);
	}

	@Override
	protected InputStream getResponseInputStream() throws IOException {

		Log.d(TAG, "performRequest START");

		return getService().getUsers().addCaillou(mCaillou).c().b();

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
