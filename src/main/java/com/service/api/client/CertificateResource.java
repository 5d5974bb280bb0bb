package com.service.api.client;

/**
 * Holds only the client; getBadges passes each new request through client.a before returning it.
 */
public final class CertificateResource {
    final AbeClient client;

    public CertificateResource(AbeClient client) {
        this.client = client;
    }

    public final GetBadgesRequest2 getBadges() {
        GetBadgesRequest2 result = new GetBadgesRequest2(this);
        this.client.a(result);
        return result;
    }
}
