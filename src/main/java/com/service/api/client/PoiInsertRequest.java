/*
 * Builds a PUT to pois that sends a RoadReport as the JSON body and parses the reply into a
 * GeohashInfo; PoisResource.insertPoi creates it and runs client.initialize on it.
 */
package com.service.api.client;

import com.jalvanex.abeauto.model.api.GeohashInfo;
import com.jalvanex.abeauto.model.api.RoadReport;

public final class PoiInsertRequest extends AbeClientRequest<GeohashInfo> {
    final PoisResource resource;

    protected PoiInsertRequest(PoisResource resource, RoadReport roadReport) {
        super(resource.client, "PUT", "pois", roadReport, GeohashInfo.class);
        this.resource = resource;
    }

    /**
     * The set override funnels here, so parameter setters return this concrete type.
     */
    private PoiInsertRequest self(String name, Object value) {
        return (PoiInsertRequest) super.set(name, value);
    }

    @Override
    public final PoiInsertRequest set(String name, Object value) {
        return self(name, value);
    }
}
