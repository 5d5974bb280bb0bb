package com.jalvanex.abelib.request;

import android.util.Log;

import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.CreditManager;
import com.c.a.d;
import com.c.a.n;
import com.c.a.r;
import com.google.a.a.c.m;
import com.google.a.a.c.y;
import com.server.api.client.ApiClient;
import com.server.api.client.ApiClientBuilder;
import com.server.api.client.ApiRequest;
import com.server.api.client.ApiRequestInitializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Abstract class used to represent a ABE network request
 * 
 * @param <Tresult>
 *            The type of result the request returns
 */
public abstract class AbstractAbeRequest<Tresult> extends
		n<Tresult> {

	private static final String TAG = AbstractAbeRequest.class
			.getCanonicalName();

	private ApiClient mService;

	protected RequestTask.RequestTaskListener<Tresult> mListener;

	/**
	 * Each request builds its own ApiClient. Caching starts enabled, and subclasses that must not
	 * cache switch it off after super().
	 */
	public AbstractAbeRequest(RequestTask.RequestTaskListener<Tresult> listener) {

		this.mListener = listener;
		
		y transport = com.google.a.a.a.a.a.a_2.a();

		com.google.a.a.d.a.a_2 jsonFactory = new com.google.a.a.d.a.a_2();

		ApiClientBuilder builder = new ApiClientBuilder(
				transport, jsonFactory);

		builder.setApplicationName("ABEauto");
		builder.setRequestInitializer(new ApiRequestInitializer() {

			@Override
			public void initializeAbeRequest(
					ApiRequest<?> request) {

				m headers = request.b;
				
				// The authorization header is added only when a user entity exists, and its value
				// is that user's email field.
				if(CreditManager.getInstance().getUserEntity() != null){
					headers.a("ABEAuthorization", CreditManager.getInstance().getUserEntity().email);
				}
				// lets subclasses add their own headers, e.g. a token
				
				addHeaders(headers);

				request.a(headers);

			}
		});

		mService = new ApiClient(builder);

		setShouldCache(true);
	}

	/**
	 * Adds nothing by default. It runs for every call, after the authorization header is set, so
	 * subclasses can add or overwrite headers.
	 */
	protected void addHeaders(m headers) {

	}


	/**
	 * Abstract method used by {@link AbstractAbeRequest#performRequest()} to
	 * get the input stream returned by the API
	 * 
	 * @return {@link InputStream} returned by the API
	 * @throws IOException
	 */
	protected abstract InputStream getResponseInputStream() throws IOException;



	/**
	 * Executes the network request and reads the whole stream returned by
	 * {@link AbstractAbeRequest#getResponseInputStream()}.
	 * 
	 * @return the response holding the bytes read, or no data if nothing was
	 *         received
	 * 
	 * @throws d
	 *             if reading the stream fails
	 */
	@Override
	public com.c.a.m performRequest() throws d {

		try {

			InputStream is = getResponseInputStream();

			if (is != null) {

				ByteArrayOutputStream ous = new ByteArrayOutputStream();

				// Reads in 16384-byte (16 KiB) chunks, and the whole body is held in memory before
				// it is returned.
				byte[] buffer = new byte[16384];

				int read = 0;

				while ((read = is.read(buffer, 0, buffer.length)) != -1) {
					ous.write(buffer, 0, read);
				}

				ous.flush();

				// An empty body and a null stream both give a response with null data, so
				// parseNetworkResponse must cope with null data.
				if (ous.size() > 0)
					return new com.c.a.m(ous.toByteArray(), (byte) 0);
				else {
					ABELog.d(TAG, "performRequest, received no data");
					return new com.c.a.m(null, (byte) 0);
				}
			} else {

				ABELog.d(TAG, "performRequest, received inputStream is null");

				return new com.c.a.m(null, (byte) 0);
			}
		} catch (IOException e) {

			// Only the message of the IOException is passed on.
			throw new d(e.getMessage());

		}

	}

	@Override
	protected void deliverStart() {
		Log.d(TAG, "deliverStart");
		// With a null listener, start, success and failure are all dropped silently.
		if (mListener != null) {
			mListener.onRequestStart();
		}
	}

	@Override
	protected void deliverResponse(Tresult result) {
		Log.d(TAG, "deliverResponse START");
		if (mListener != null) {
			mListener.onRequestSuccess(result);
		}
	}

	@Override
	protected void deliverError(d e) {
		Log.e(TAG, "deliverError START", e);
		if (mListener != null) {
			mListener.onRequestFailed(e);
		}
	}

	/**
	 * Empty by default. CreateNewPoiRequest overrides it to update its local hotspot collections.
	 */
	@Override
	protected void onBeforePostResponse(r<?> response,
			com.c.a.a_2 cacheEntry) {

	}

	protected ApiClient getService() {
		return mService;
	}
}
