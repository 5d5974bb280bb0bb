/*
 * Builds a GET to pois/proposed with no parameters and parses the JSON reply into a
 * RoadReportList; PoisResource.getProposedPois builds it and passes it through client.initialize.
 */
package com.service.api.client;

import com.jalvanex.abeauto.model.api.RoadReportList;

public final class ProposedPoisRequest extends AbeClientRequest<RoadReportList> {
    final PoisResource resource;

    protected ProposedPoisRequest(PoisResource resource) {
        super(resource.client, "GET", "pois/proposed", null, RoadReportList.class);
        this.resource = resource;
    }

    /**
     * The set override funnels here, so parameter setters return this concrete type.
     */
    private ProposedPoisRequest self(String name, Object value) {
        return (ProposedPoisRequest) super.set(name, value);
    }

    @Override
    public final ProposedPoisRequest set(String name, Object value) {
        return self(name, value);
    }
}
