/*
 * Builds the user profile request on the client held by a UsersResource; executing it parses the
 * answer into a UserProfile.
 */
package com.service.api.client;

import com.jalvanex.abeauto.model.api.UserProfile;

/**
 * GET users/get with no body; the response parses into UserProfile.
 */
public final class GetUserRequest extends AbeClientRequest<UserProfile> {
    final UsersResource resource;

    protected GetUserRequest(UsersResource resource) {
        // Takes the client from the resource, so the resource must already hold one.
        super(resource.client, "GET", "users/get", null, UserProfile.class);
        this.resource = resource;
    }

    /**
     * The set override funnels here, so parameter setters return this concrete type.
     */
    private GetUserRequest self(String name, Object value) {
        return (GetUserRequest) super.set(name, value);
    }

    @Override
    public final GetUserRequest set(String name, Object value) {
        return self(name, value);
    }
}
