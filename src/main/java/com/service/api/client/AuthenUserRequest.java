/*
 * Builds a PUT to authenUser whose reply is parsed into a UserProfile. email and signinType are
 * required and checked non-null in the constructor. Because the path has no placeholders, these
 * @Key fields travel as query parameters.
 */
package com.service.api.client;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;
import com.jalvanex.abeauto.model.api.UserProfile;

public final class AuthenUserRequest extends AbeClientRequest<UserProfile> {
    final UsersResource resource;
    @Key
    private String email;
    @Key
    private String signinType;
    @Key
    public String token;

    protected AuthenUserRequest(UsersResource resource, String email, String signinType) {
        super(resource.client, "PUT", "authenUser", null, UserProfile.class);
        this.resource = resource;
        this.email = Preconditions.checkNotNull(email, "Required parameter email must be specified.");
        this.signinType = Preconditions.checkNotNull(signinType, "Required parameter signinType must be specified.");
    }

    /**
     * The set override funnels here, so parameter setters return this concrete type.
     */
    private AuthenUserRequest self(String name, Object value) {
        return (AuthenUserRequest) super.set(name, value);
    }

    @Override
    public final AuthenUserRequest set(String name, Object value) {
        return self(name, value);
    }
}
