package com.jalvanex.abelib.request;

import android.util.Log;

import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.CreditManager;
import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.google.api.client.json.gson.GsonFactory;
import com.service.api.client.AbeClient;
import com.service.api.client.AbeClientBuilder;
import com.service.api.client.AbeClientRequest;
import com.service.api.client.AbeRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Abstract class used to represent a ABE network request
 * 
 * @param <Tresult>
 *            The type of result the request returns
 */
public abstract class AbstractAbeRequest<Tresult> extends Request<Tresult> {

	private static final String TAG = AbstractAbeRequest.class
			.getCanonicalName();

	/**
	 * Setting (a system property) that points the requests at another backend than the builder's
	 * default root URL.
	 */
	public static final String ROOT_URL_SETTING = "abe.backend.rootUrl";

	private AbeClient mService;

	protected RequestTask.RequestTaskListener<Tresult> mListener;

	/**
	 * Each request builds its own AbeClient. Caching starts enabled, and subclasses that must not
	 * cache switch it off after super().
	 */
	public AbstractAbeRequest(RequestTask.RequestTaskListener<Tresult> listener) {

		this.mListener = listener;
		
		HttpTransport transport = AndroidHttp.newCompatibleTransport();

		GsonFactory jsonFactory = GsonFactory.getDefaultInstance();

		AbeClientBuilder builder = new AbeClientBuilder(
				transport, jsonFactory);

		builder.setApplicationName("ABEauto");
		String rootUrl = System.getProperty(ROOT_URL_SETTING);
		if (rootUrl != null) {
			builder.setRootUrl(rootUrl);
		}
		builder.setRequestInitializer(new AbeRequest() {

			@Override
			public void initializeAbeRequest(
					AbeClientRequest<?> request) {

				HttpHeaders headers = request.getRequestHeaders();
				
				// The authorization header is added only when a user entity exists, and its value
				// is that user's email field.
				if(CreditManager.getInstance().getUserEntity() != null){
					headers.set("ABEAuthorization", CreditManager.getInstance().getUserEntity().email);
				}
				// lets subclasses add their own headers, e.g. a token
				
				addHeaders(headers);

				request.setRequestHeaders(headers);

			}
		});

		mService = new AbeClient(builder);

		setShouldCache(true);
	}

	/**
	 * Adds nothing by default. It runs for every call, after the authorization header is set, so
	 * subclasses can add or overwrite headers.
	 */
	protected void addHeaders(HttpHeaders headers) {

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
	 * @throws VolleyError
	 *             if reading the stream fails
	 */
	@Override
	public NetworkResponse performRequest() throws VolleyError {

		// The stream is closed whether the read succeeds or fails.
		try (InputStream is = getResponseInputStream()) {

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
					return new NetworkResponse(ous.toByteArray());
				else {
					ABELog.d(TAG, "performRequest, received no data");
					return new NetworkResponse(null);
				}
			} else {

				ABELog.d(TAG, "performRequest, received inputStream is null");

				return new NetworkResponse(null);
			}
		} catch (IOException e) {

			// Only the message of the IOException is passed on.
			throw new VolleyError(e.getMessage());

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
	protected void deliverError(VolleyError e) {
		Log.e(TAG, "deliverError START", e);
		if (mListener != null) {
			mListener.onRequestFailed(e);
		}
	}

	/**
	 * Empty by default. CreateNewPoiRequest overrides it to update its local hotspot collections.
	 */
	@Override
	protected void onBeforePostResponse(Response<?> response,
			Cache cacheEntry) {

	}

	protected AbeClient getService() {
		return mService;
	}
}
