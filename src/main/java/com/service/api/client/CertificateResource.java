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

    public final GetBadgesRequest2 getBadges() throws IOException {
        GetBadgesRequest2 result = new GetBadgesRequest2(this);
        this.client.initialize(result);
        return result;
    }
}
