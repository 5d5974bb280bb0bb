/*
 * Builds a GET to users/reputation, with no parameters or body, and parses the JSON reply into a
 * UserReputation; UsersResource.getReputation builds it and passes it through client.initialize.
 */
package com.service.api.client;

import com.jalvanex.abeauto.model.api.UserReputation;

public final class GetReputationRequest extends AbeClientRequest<UserReputation> {
    final UsersResource resource;

    protected GetReputationRequest(UsersResource resource) {
        super(resource.client, "GET", "users/reputation", null, UserReputation.class);
        this.resource = resource;
    }

    /**
     * The set override funnels here, so parameter setters return this concrete type.
     */
    private GetReputationRequest self(String name, Object value) {
        return (GetReputationRequest) super.set(name, value);
    }

    @Override
    public final GetReputationRequest set(String name, Object value) {
        return self(name, value);
    }
}
