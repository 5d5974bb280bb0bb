/*
 * Builds a DELETE to pois/delete/{geohash} with no body and no parsed response. The required
 * geohash is a @Key field that the library expands into the path placeholder.
 */
package com.service.api.client;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;

public final class PoiDeleteRequest extends AbeClientRequest<Void> {
    final PoisResource resource;
    @Key
    private String geohash;

    protected PoiDeleteRequest(PoisResource resource, String geohash) {
        super(resource.client, "DELETE", "pois/delete/{geohash}", null, Void.class);
        this.resource = resource;
        // A null geohash throws NullPointerException here, so deletePoi fails before anything is
        // initialized.
        this.geohash = Preconditions.checkNotNull(geohash, "Required parameter geohash must be specified.");
    }

    /**
     * The set override funnels here, so parameter setters return this concrete type.
     */
    private PoiDeleteRequest self(String name, Object value) {
        return (PoiDeleteRequest) super.set(name, value);
    }

    @Override
    public final PoiDeleteRequest set(String name, Object value) {
        return self(name, value);
    }
}
