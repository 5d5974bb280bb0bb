package com.service.api.client;

import com.google.a.a.f.ac;
import com.google.a.a.f.ak;
import com.jalvanex.abeauto.model.api.UserProfile;

/**
 * PUT authenUser with no body; the path has no users/ prefix, unlike the other user requests; the
 * response parses into UserProfile.
 */
public final class AuthenUserRequest extends AbeClientRequest<UserProfile> {
    final UsersResource resource;
    @ac
    private String email;
    @ac
    private String signinType;
    /**
     * Public and left unset by the constructor, so callers assign it directly before running the
     * request.
     */
    @ac
    public String token;

    protected AuthenUserRequest(UsersResource resource, String email, String signinType) {
        super(resource.client, "PUT", "authenUser", null, UserProfile.class);
        this.resource = resource;
        this.email = ak.a(email, "Required parameter email must be specified.");
        this.signinType = ak.a(signinType, "Required parameter signinType must be specified.");
    }

    /**
     * All four overrides funnel here, so parameter setters return this concrete type.
     */
    private AuthenUserRequest self(String name, Object value) {
        return (AuthenUserRequest) super.a(name, value);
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
