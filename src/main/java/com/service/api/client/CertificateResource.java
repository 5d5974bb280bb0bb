package com.service.api.client;

import java.io.IOException;

/**
 * Holds only the client; getBadges passes each new request through client.initialize before returning it.
 */
public final class CertificateResource {
    final AbeClient client;

    public CertificateResource(AbeClient client) {
        this.client = client;
    }

    public final GetBadgesRequest getBadges() throws IOException {
        GetBadgesRequest result = new GetBadgesRequest(this);
        this.client.initialize(result);
        return result;
    }
}
