package com.service.api.client;

import com.google.a.a.f.ac;
import com.google.a.a.f.ak;

/**
 * POST with no body and a Void response; the nickname field name matches the {nickname}
 * placeholder in the path, so keep them in step.
 */
public final class ChangeNicknameRequest extends AbeClientRequest<Void> {
    final UsersResource resource;
    @ac
    private String nickname;

    protected ChangeNicknameRequest(UsersResource resource, String nickname) {
        super(resource.client, "POST", "users/changenickname/{nickname}", null, Void.class);
        this.resource = resource;
        this.nickname = ak.a(nickname, "Required parameter nickname must be specified.");
    }

    /**
     * All four overrides funnel here, so parameter setters return this concrete type.
     */
    private ChangeNicknameRequest self(String name, Object value) {
        return (ChangeNicknameRequest) super.a(name, value);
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
