package com.service.api.client;

/**
 * Every setter and override casts the superclass result back to AbeClientBuilder, so chained calls
 * keep this concrete type.
 */
public final class AbeClientBuilder extends com.google.a.a.b.d.a.b_2 {
    private AbeClientBuilder setServicePathInternal(String servicePath) {
        return (AbeClientBuilder) super.d(servicePath);
    }

    private AbeClientBuilder setRootUrlInternal(String rootUrl) {
        return (AbeClientBuilder) super.c(rootUrl);
    }

    public final AbeClientBuilder setApplicationName(String applicationName) {
        return (AbeClientBuilder) super.b(applicationName);
    }

    public final AbeClientBuilder setRequestInitializer(AbeRequest requestInitializer) {
        return (AbeClientBuilder) super.a(requestInitializer);
    }

    private AbeClientBuilder setGoogleRequestInitializer(com.google.a.a.b.d.f googleRequestInitializer) {
        return (AbeClientBuilder) super.a(googleRequestInitializer);
    }

    /**
     * Root URL and service path start as these fixed defaults; the setters reached through c/f and
     * d/g replace them.
     */
    public AbeClientBuilder(com.google.a.a.c.y transport, com.google.a.a.d.d jsonFactory) {
        super(transport, jsonFactory, "https://backend.example/_ah/api/", "abe/v1/", null);
    }

    /**
     * The overrides below are aliases: each superclass name routes to one of the four setters
     * above, so every route stores the same value.
     */
    @Override
    public final com.google.a.a.b.d.b_2 b(com.google.a.a.b.d.f googleRequestInitializer) {
        return setGoogleRequestInitializer(googleRequestInitializer);
    }

    @Override
    public final com.google.a.a.b.d.b_2 f(String rootUrl) {
        return setRootUrlInternal(rootUrl);
    }

    @Override
    public final com.google.a.a.b.d.b_2 g(String servicePath) {
        return setServicePathInternal(servicePath);
    }

    @Override
    public final com.google.a.a.b.d.b_2 e(String applicationName) {
        return setApplicationName(applicationName);
    }

    @Override
    public final com.google.a.a.b.d.a.b_2 b(String applicationName) {
        return setApplicationName(applicationName);
    }

    @Override
    public final com.google.a.a.b.d.a.b_2 c(String rootUrl) {
        return setRootUrlInternal(rootUrl);
    }

    @Override
    public final com.google.a.a.b.d.a.b_2 d(String servicePath) {
        return setServicePathInternal(servicePath);
    }

    @Override
    public final com.google.a.a.b.d.a.b_2 a(com.google.a.a.b.d.f googleRequestInitializer) {
        return setGoogleRequestInitializer(googleRequestInitializer);
    }
}
