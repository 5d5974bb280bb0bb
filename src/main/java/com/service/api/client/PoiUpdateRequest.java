package com.service.api.client;

import com.jalvanex.abeauto.model.api.RoadPosition;

/**
 * PUT pois/update with the RoadPosition as body and a Void response.
 */
public final class PoiUpdateRequest extends AbeClientRequest<Void> {
    final PoisResource resource;

    protected PoiUpdateRequest(PoisResource resource, RoadPosition roadPosition) {
        super(resource.client, "PUT", "pois/update", roadPosition, Void.class);
        this.resource = resource;
    }

    /**
     * All four overrides funnel here, so parameter setters return this concrete type for chaining.
     */
    private PoiUpdateRequest self(String name, Object value) {
        return (PoiUpdateRequest) super.a(name, value);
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
