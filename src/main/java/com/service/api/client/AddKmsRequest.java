/*
 * Builds a POST to users/addkms/{kms} with no body and no parsed response. The required kms value
 * is checked non-null at construction, and as a @Key field the library expands it into the {kms}
 * path placeholder.
 */
package com.service.api.client;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;

public final class AddKmsRequest extends AbeClientRequest<Void> {
    final UsersResource resource;
    @Key
    private Integer kms;

    protected AddKmsRequest(UsersResource resource, Integer kms) {
        super(resource.client, "POST", "users/addkms/{kms}", null, Void.class);
        this.resource = resource;
        this.kms = Preconditions.checkNotNull(kms, "Required parameter kms must be specified.");
    }

    /**
     * The set override funnels here, so parameter setters return this concrete type.
     */
    private AddKmsRequest self(String name, Object value) {
        return (AddKmsRequest) super.set(name, value);
    }

    @Override
    public final AddKmsRequest set(String name, Object value) {
        return self(name, value);
    }
}
