/*
 * Builds on the google-api-client JSON client and is created from an AbeClientBuilder. It hands
 * out resource objects for pois, reputations and users, and each of them holds this client and
 * calls its initialize on every request it creates.
 */
package com.service.api.client;

import com.google.api.client.googleapis.GoogleUtils;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.util.Preconditions;

import java.io.IOException;

public final class AbeClient extends AbstractGoogleJsonClient {

    // Refuses to load with a google-api-client older than 1.15.
    static {
        Preconditions.checkState(GoogleUtils.MAJOR_VERSION.intValue() == 1 && GoogleUtils.MINOR_VERSION.intValue() >= 15, "You are currently running with version %s of google-api-client. You need at least version 1.15 of google-api-client to run version 1.16.0-rc of the abe library.", GoogleUtils.VERSION);
    }

    /**
     * Only delegates, but declaring it in this package makes the superclass's protected method
     * reachable from the resource classes, which call client.initialize on each request they
     * build.
     */
    @Override
    protected final void initialize(AbstractGoogleClientRequest<?> request) throws IOException {
        super.initialize(request);
    }

    public AbeClient(AbeClientBuilder builder) {
        super(builder);
    }

    /**
     * A new resource is made on each call; it holds nothing but this client.
     */
    public final PoisResource getPois() {
        return new PoisResource(this);
    }

    public final ReputationsResource getReputations() {
        return new ReputationsResource(this);
    }

    public final UsersResource getUsers() {
        return new UsersResource(this);
    }
}
