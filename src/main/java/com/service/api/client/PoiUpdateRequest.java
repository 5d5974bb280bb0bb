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
        return (PoiUpdateRequest) super.set(name, value);
    }

    @Override
    public final PoiUpdateRequest set(String name, Object value) {
        return self(name, value);
    }
}
