/*
 * Builds a GET to pois/transient with no parameters and parses the JSON reply into a
 * RoadReportList; PoisResource.getTransientPois creates it and passes it through
 * client.initialize.
 */
package com.service.api.client;

import com.jalvanex.abeauto.model.api.RoadReportList;

public final class TransientPoisRequest extends AbeClientRequest<RoadReportList> {
    final PoisResource resource;

    protected TransientPoisRequest(PoisResource resource) {
        super(resource.client, "GET", "pois/transient", null, RoadReportList.class);
        this.resource = resource;
    }

    /**
     * The set override funnels here, so parameter setters return this concrete type.
     */
    private TransientPoisRequest self(String name, Object value) {
        return (TransientPoisRequest) super.set(name, value);
    }

    @Override
    public final TransientPoisRequest set(String name, Object value) {
        return self(name, value);
    }
}
