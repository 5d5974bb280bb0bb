/*
 * Builds a POST to users/changenickname/{nickname} with no body and no parsed response. The
 * required nickname is a @Key field that is expanded into the path placeholder when the URL is
 * built.
 */
package com.service.api.client;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;

public final class ChangeNicknameRequest extends AbeClientRequest<Void> {
    final UsersResource resource;
    @Key
    private String nickname;

    protected ChangeNicknameRequest(UsersResource resource, String nickname) {
        super(resource.client, "POST", "users/changenickname/{nickname}", null, Void.class);
        this.resource = resource;
        // A null nickname throws NullPointerException here, before the resource calls
        // client.initialize.
        this.nickname = Preconditions.checkNotNull(nickname, "Required parameter nickname must be specified.");
    }

    /**
     * The set override funnels here, so parameter setters return this concrete type.
     */
    private ChangeNicknameRequest self(String name, Object value) {
        return (ChangeNicknameRequest) super.set(name, value);
    }

    @Override
    public final ChangeNicknameRequest set(String name, Object value) {
        return self(name, value);
    }
}
