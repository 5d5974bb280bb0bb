package com.service.api.client;

import com.jalvanex.abeauto.model.api.UserProfile;

/**
 * GET users/get with no body; the response parses into UserProfile.
 */
public final class GetUserRequest2 extends AbeClientRequest<UserProfile> {
    final UsersResource resource;

    protected GetUserRequest2(UsersResource resource) {
        super(resource.client, "GET", "users/get", null, UserProfile.class);
        this.resource = resource;
    }

    /**
     * All four overrides funnel here, so parameter setters return this concrete type for chaining.
     */
    private GetUserRequest2 self(String name, Object value) {
        return (GetUserRequest2) super.set(name, value);
    }

    @Override
    public final GetUserRequest2 set(String name, Object value) {
        return self(name, value);
    }
}
