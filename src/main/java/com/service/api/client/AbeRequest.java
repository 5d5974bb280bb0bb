package com.service.api.client;

public class AbeRequest extends com.google.a.a.b.d.a.d {
    public AbeRequest() {
    }

    public AbeRequest(String apiKey) {
        super(apiKey);
    }

    public AbeRequest(String apiKey, String accessToken) {
        super(apiKey, accessToken);
    }

    /**
     * Superclass setup runs first; the cast requires every request passed in to be an
     * AbeClientRequest.
     */
    @Override
    public final void initializeJsonRequest(com.google.a.a.b.d.a.c_2<?> baseRequest) {
        super.initializeJsonRequest(baseRequest);
        initializeAbeRequest((AbeClientRequest) baseRequest);
    }

    // Hook for subclasses; does nothing by default.
    public void initializeAbeRequest(AbeClientRequest<?> abeRequest) {
    }
}
