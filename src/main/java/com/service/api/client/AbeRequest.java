/*
 * Request initializer that first applies its superclass's API key and access token handling, then
 * passes each request to an overridable hook typed as AbeClientRequest.
 */
package com.service.api.client;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.googleapis.services.json.CommonGoogleJsonClientRequestInitializer;

import java.io.IOException;

public class AbeRequest extends CommonGoogleJsonClientRequestInitializer {
    public AbeRequest() {
    }

    public AbeRequest(String apiKey) {
        super(apiKey);
    }

    public AbeRequest(String apiKey, String accessToken) {
        super(apiKey, accessToken);
    }

    @Override
    public final void initializeJsonRequest(AbstractGoogleJsonClientRequest<?> baseRequest) throws IOException {
        super.initializeJsonRequest(baseRequest);
        // The cast needs every request it receives to be an AbeClientRequest, which holds for
        // requests built by the resource classes here. Base settings are applied first, so the
        // hook already sees them.
        initializeAbeRequest((AbeClientRequest) baseRequest);
    }

    // Hook for subclasses; does nothing by default.
    public void initializeAbeRequest(AbeClientRequest<?> abeRequest) {
    }
}
