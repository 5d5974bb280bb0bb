package com.service.api.client;

import com.jalvanex.abeauto.model.api.BadgesInfo;

/**
 * GET certificate/getBadges with no body; the response parses into BadgesInfo.
 */
public final class GetBadgesRequest2 extends AbeClientRequest<BadgesInfo> {
    final CertificateResource resource;

    protected GetBadgesRequest2(CertificateResource resource) {
        super(resource.client, "GET", "certificate/getBadges", null, BadgesInfo.class);
        this.resource = resource;
    }

    /**
     * All four overrides funnel here, so parameter setters return this concrete type for chaining.
     */
    private GetBadgesRequest2 self(String name, Object value) {
        return (GetBadgesRequest2) super.set(name, value);
    }

    @Override
    public final GetBadgesRequest2 set(String name, Object value) {
        return self(name, value);
    }
}
