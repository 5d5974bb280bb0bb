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
        return (GetBadgesRequest2) super.a(name, value);
    }

    @Override
    public final AbeClientRequest a(String name, Object value) {
        return self(name, value);
    }

    @Override
    public final com.google.a.a.b.d.a.c_2 b(String name, Object value) {
        return self(name, value);
    }

    @Override
    public final com.google.a.a.b.d.c_2 c(String name, Object value) {
        return self(name, value);
    }

    @Override
    public final com.google.a.a.f.w d(String name, Object value) {
        return self(name, value);
    }
}
