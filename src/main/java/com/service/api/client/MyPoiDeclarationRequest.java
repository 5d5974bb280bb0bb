/*
 * Builds a GET to pois/myPOIDeclaration with no parameters and parses the reply into a
 * RoadReportList. PoisResource.getMyPoiDeclaration builds it and passes it through
 * client.initialize.
 */
package com.service.api.client;

import com.jalvanex.abeauto.model.api.RoadReportList;

public final class MyPoiDeclarationRequest extends AbeClientRequest<RoadReportList> {
    final PoisResource resource;

    protected MyPoiDeclarationRequest(PoisResource resource) {
        super(resource.client, "GET", "pois/myPOIDeclaration", null, RoadReportList.class);
        this.resource = resource;
    }

    /**
     * The set override funnels here, so parameter setters return this concrete type.
     */
    private MyPoiDeclarationRequest self(String name, Object value) {
        return (MyPoiDeclarationRequest) super.set(name, value);
    }

    @Override
    public final MyPoiDeclarationRequest set(String name, Object value) {
        return self(name, value);
    }
}
