/*
 * Builds a POST to users/caillou that sends the given PositionInfo as its JSON body and expects no
 * parsed response; UsersResource.caillou creates and initializes it.
 */
package com.service.api.client;

import com.jalvanex.abeauto.model.api.PositionInfo;

public final class CaillouRequest extends AbeClientRequest<Void> {
    final UsersResource resource;

    protected CaillouRequest(UsersResource resource, PositionInfo positionInfo) {
        super(resource.client, "POST", "users/caillou", positionInfo, Void.class);
        this.resource = resource;
    }

    /**
     * The set override funnels here, so parameter setters return this concrete type.
     */
    private CaillouRequest self(String name, Object value) {
        return (CaillouRequest) super.set(name, value);
    }

    @Override
    public final CaillouRequest set(String name, Object value) {
        return self(name, value);
    }
}
