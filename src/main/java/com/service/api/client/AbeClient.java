package com.service.api.client;

import com.google.a.a.f.ak;

/**
 * Each getter builds a fresh resource bound to this client, and a resource holds only that client,
 * so discarding one loses nothing.
 */
public final class AbeClient extends com.google.a.a.b.d.a.a_2 {

    // Refuses to load with a google-api-client older than 1.15.
    static {
        // Only major version 1 passes, so a 2.x library fails here even though its minor number is
        // 15 or more.
        ak.b(com.google.a.a.b.a_2.a.intValue() == 1 && com.google.a.a.b.a_2.b.intValue() >= 15, "You are currently running with version %s of google-api-client. You need at least version 1.15 of google-api-client to run version 1.16.0-rc of the abe library.", com.google.a.a.b.a_2.d);
    }

    /**
     * Only defers to the superclass; every resource method passes each new request through here
     * before returning it.
     */
    @Override
    protected final void a(com.google.a.a.b.d.c_2<?> p0) {
        super.a(p0);
    }

    public AbeClient(AbeClientBuilder builder) {
        super(builder);
    }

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
