/*
 * Builds a PUT to pois/update that sends a RoadPosition as the JSON body and expects no parsed
 * response; PoisResource.updatePoi builds it and passes it through client.initialize.
 */
package com.service.api.client;

import com.jalvanex.abeauto.model.api.RoadPosition;

public final class PoiUpdateRequest extends AbeClientRequest<Void> {
    final PoisResource resource;

    protected PoiUpdateRequest(PoisResource resource, RoadPosition roadPosition) {
        super(resource.client, "PUT", "pois/update", roadPosition, Void.class);
        this.resource = resource;
    }

    /**
     * The set override funnels here, so parameter setters return this concrete type.
     */
    private PoiUpdateRequest self(String name, Object value) {
        return (PoiUpdateRequest) super.set(name, value);
    }

    @Override
    public final PoiUpdateRequest set(String name, Object value) {
        return self(name, value);
    }
}
