package com.service.api.client;

import com.google.a.a.f.ac;
import com.google.a.a.f.ak;

/**
 * POST with no body and a Void response; the geohash field name matches the {geohash} placeholder
 * in the path, so keep them in step.
 */
public final class ReputationIncRequest2 extends AbeClientRequest<Void> {
    final ReputationsResource resource;
    @ac
    private String geohash;

    protected ReputationIncRequest2(ReputationsResource resource, String geohash) {
        super(resource.client, "POST", "reputations/inc/{geohash}", null, Void.class);
        this.resource = resource;
        this.geohash = ak.a(geohash, "Required parameter geohash must be specified.");
    }

    /**
     * All four overrides funnel here, so parameter setters return this concrete type.
     */
    private ReputationIncRequest2 self(String name, Object value) {
        return (ReputationIncRequest2) super.a(name, value);
    }

    @Override
    public final AbeClientRequest a(String name, Object value) {
        return self(name, value);
    }

    @Override
    public final com.google.a.a.b.d.a.c_2 b(String name, Object value) {
        return self(name, value);
    }

    @Override
    public final com.google.a.a.b.d.c_2 c(String name, Object value) {
        return self(name, value);
    }

    @Override
    public final com.google.a.a.f.w d(String name, Object value) {
        return self(name, value);
    }
}
