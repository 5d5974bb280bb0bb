package com.service.api.client;

import com.jalvanex.abeauto.model.api.GeohashInfo;
import com.jalvanex.abeauto.model.api.RoadReport;

/**
 * PUT pois with the RoadReport as body; the response parses into GeohashInfo.
 */
public final class PoiInsertRequest extends AbeClientRequest<GeohashInfo> {
    final PoisResource resource;

    protected PoiInsertRequest(PoisResource resource, RoadReport roadReport) {
        super(resource.client, "PUT", "pois", roadReport, GeohashInfo.class);
        this.resource = resource;
    }

    /**
     * All four overrides funnel here, so parameter setters return this concrete type for chaining.
     */
    private PoiInsertRequest self(String name, Object value) {
        return (PoiInsertRequest) super.a(name, value);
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
