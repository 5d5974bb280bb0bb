package com.service.api.client;

import com.google.a.a.f.ac;
import com.google.a.a.f.ak;

/**
 * POST with no body and a Void response; kms is a boxed Integer whose field name matches the {kms}
 * placeholder in the path.
 */
public final class AddKmsRequest extends AbeClientRequest<Void> {
    final UsersResource resource;
    @ac
    private Integer kms;

    protected AddKmsRequest(UsersResource resource, Integer kms) {
        super(resource.client, "POST", "users/addkms/{kms}", null, Void.class);
        this.resource = resource;
        this.kms = ak.a(kms, "Required parameter kms must be specified.");
    }

    /**
     * All four overrides funnel here, so parameter setters return this concrete type.
     */
    private AddKmsRequest self(String name, Object value) {
        return (AddKmsRequest) super.a(name, value);
    }

    @Override
    public final AbeClientRequest a(String name, Object value) {
        return self(name, value);
    }

    @Override
    public final com.google.a.a.b.d.a.c_2 b(String name, Object value) {
        return self(name, value);
    }

    @Override
    public final com.google.a.a.b.d.c_2 c(String name, Object value) {
        return self(name, value);
    }

    @Override
    public final com.google.a.a.f.w d(String name, Object value) {
        return self(name, value);
    }
}
