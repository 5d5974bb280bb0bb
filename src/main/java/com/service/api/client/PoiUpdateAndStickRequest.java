/*
 * Builds a PUT to pois/updateAndStick that sends a RoadPosition as its JSON body and expects no
 * parsed response. It differs from PoiUpdateRequest only in path, and
 * PoisResource.updateAndStickPoi creates and initializes it.
 */
package com.service.api.client;

import com.jalvanex.abeauto.model.api.RoadPosition;

public final class PoiUpdateAndStickRequest extends AbeClientRequest<Void> {
    final PoisResource resource;

    protected PoiUpdateAndStickRequest(PoisResource resource, RoadPosition roadPosition) {
        super(resource.client, "PUT", "pois/updateAndStick", roadPosition, Void.class);
        this.resource = resource;
    }

    /**
     * The set override funnels here, so parameter setters return this concrete type.
     */
    private PoiUpdateAndStickRequest self(String name, Object value) {
        return (PoiUpdateAndStickRequest) super.set(name, value);
    }

    @Override
    public final PoiUpdateAndStickRequest set(String name, Object value) {
        return self(name, value);
    }
}
