package com.service.api.client;

import com.google.a.a.f.ac;
import com.google.a.a.f.ak;

/**
 * DELETE with no body and a Void response; the geohash field name matches the {geohash}
 * placeholder in the path, so keep the two in step.
 */
public final class PoiDeleteRequest extends AbeClientRequest<Void> {
    final PoisResource resource;
    @ac
    private String geohash;

    protected PoiDeleteRequest(PoisResource resource, String geohash) {
        super(resource.client, "DELETE", "pois/delete/{geohash}", null, Void.class);
        this.resource = resource;
        this.geohash = ak.a(geohash, "Required parameter geohash must be specified.");
    }

    /**
     * All four overrides funnel here, so parameter setters return this concrete type.
     */
    private PoiDeleteRequest self(String name, Object value) {
        return (PoiDeleteRequest) super.a(name, value);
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
