/*
 * Builds a GET to pois/fixed that takes no parameters and parses the JSON reply into a
 * RoadReportList; PoisResource.getFixedPois creates it and runs client.initialize on it.
 */
package com.service.api.client;

import com.jalvanex.abeauto.model.api.RoadReportList;

public final class FixedPoisRequest extends AbeClientRequest<RoadReportList> {
    final PoisResource resource;

    protected FixedPoisRequest(PoisResource resource) {
        super(resource.client, "GET", "pois/fixed", null, RoadReportList.class);
        this.resource = resource;
    }

    /**
     * The set override funnels here, so parameter setters return this concrete type.
     */
    private FixedPoisRequest self(String name, Object value) {
        return (FixedPoisRequest) super.set(name, value);
    }

    @Override
    public final FixedPoisRequest set(String name, Object value) {
        return self(name, value);
    }
}
