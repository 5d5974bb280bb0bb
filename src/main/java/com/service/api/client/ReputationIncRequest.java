/*
 * Builds a reputation-increment request for one POI geohash on the client held by a
 * ReputationsResource; executing it returns no content.
 */
package com.service.api.client;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;

/**
 * POST with no body and a Void response; the geohash field name matches the {geohash} placeholder
 * in the path, so keep them in step.
 */
public final class ReputationIncRequest extends AbeClientRequest<Void> {
    final ReputationsResource resource;
    @Key
    private String geohash;

    protected ReputationIncRequest(ReputationsResource resource, String geohash) {
        super(resource.client, "POST", "reputations/inc/{geohash}", null, Void.class);
        this.resource = resource;
        // A null geohash fails here with a NullPointerException carrying this message, before the
        // request can be used.
        this.geohash = Preconditions.checkNotNull(geohash, "Required parameter geohash must be specified.");
    }

    /**
     * The set override funnels here, so parameter setters return this concrete type.
     */
    private ReputationIncRequest self(String name, Object value) {
        return (ReputationIncRequest) super.set(name, value);
    }

    @Override
    public final ReputationIncRequest set(String name, Object value) {
        return self(name, value);
    }
}
