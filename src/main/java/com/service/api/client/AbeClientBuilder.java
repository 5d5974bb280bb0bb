/*
 * Configures and creates an AbeClient. The constructor fixes the transport, the JSON factory and
 * the default URLs, and the setters adjust them and return this builder. build passes the builder
 * itself to the AbeClient constructor, which reads the settings through the superclass.
 */
package com.service.api.client;

import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

/**
 * Every setter casts the superclass result back to AbeClientBuilder, so chained calls keep this
 * concrete type.
 */
public final class AbeClientBuilder extends AbstractGoogleJsonClient.Builder {
    /**
     * The public setServicePath override funnels here; the cast holds because the superclass
     * setter returns this same builder.
     */
    private AbeClientBuilder setServicePathInternal(String servicePath) {
        return (AbeClientBuilder) super.setServicePath(servicePath);
    }

    private AbeClientBuilder setRootUrlInternal(String rootUrl) {
        return (AbeClientBuilder) super.setRootUrl(rootUrl);
    }

    @Override
    public final AbeClientBuilder setApplicationName(String applicationName) {
        return (AbeClientBuilder) super.setApplicationName(applicationName);
    }

    /**
     * Typed to AbeRequest so that its initializeAbeRequest hook runs on every request;
     * setGoogleClientRequestInitializer accepts any initializer instead.
     */
    public final AbeClientBuilder setRequestInitializer(AbeRequest requestInitializer) {
        return (AbeClientBuilder) super.setGoogleClientRequestInitializer(requestInitializer);
    }

    private AbeClientBuilder setGoogleRequestInitializer(GoogleClientRequestInitializer googleRequestInitializer) {
        return (AbeClientBuilder) super.setGoogleClientRequestInitializer(googleRequestInitializer);
    }

    /**
     * Root URL and service path start as these fixed defaults; setRootUrl and setServicePath
     * replace them.
     */
    public AbeClientBuilder(HttpTransport transport, JsonFactory jsonFactory) {
        // null means no HTTP request initializer, and false turns off the legacy data wrapper. The
        // root URL and abe/v1/ join to form the base, so a request path such as pois/fixed
        // resolves to the root URL followed by abe/v1/pois/fixed.
        super(transport, jsonFactory, "https://backend.example/_ah/api/", "abe/v1/", null, false);
    }

    @Override
    public final AbeClientBuilder setGoogleClientRequestInitializer(GoogleClientRequestInitializer googleRequestInitializer) {
        return setGoogleRequestInitializer(googleRequestInitializer);
    }

    @Override
    public final AbeClientBuilder setRootUrl(String rootUrl) {
        return setRootUrlInternal(rootUrl);
    }

    @Override
    public final AbeClientBuilder setServicePath(String servicePath) {
        return setServicePathInternal(servicePath);
    }

    @Override
    public final AbeClient build() {
        return new AbeClient(this);
    }
}
