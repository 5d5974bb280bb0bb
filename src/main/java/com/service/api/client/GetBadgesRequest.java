/*
 * Builds the badges request on the client held by a CertificateResource; executing it yields a
 * BadgesInfo.
 */
package com.service.api.client;

import com.jalvanex.abeauto.model.api.BadgesInfo;

/**
 * GET certificate/getBadges with no body; the response parses into BadgesInfo.
 */
public final class GetBadgesRequest extends AbeClientRequest<BadgesInfo> {
    final CertificateResource resource;

    protected GetBadgesRequest(CertificateResource resource) {
        // Takes the client from the resource; null content means the request is sent without a
        // body.
        super(resource.client, "GET", "certificate/getBadges", null, BadgesInfo.class);
        this.resource = resource;
    }

    /**
     * The set override funnels here, so parameter setters return this concrete type.
     */
    private GetBadgesRequest self(String name, Object value) {
        return (GetBadgesRequest) super.set(name, value);
    }

    @Override
    public final GetBadgesRequest set(String name, Object value) {
        return self(name, value);
    }
}
