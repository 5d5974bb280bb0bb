package com.service.api.client;

import com.jalvanex.abeauto.model.api.PositionInfo;

/**
 * Each method builds a request, passes it through client.a, and returns it for further
 * configuration.
 */
public final class UsersResource {
    final AbeClient client;

    public UsersResource(AbeClient abeClient) {
        this.client = abeClient;
    }

    public final AddKmsRequest addKms(Integer kms) {
        AddKmsRequest result = new AddKmsRequest(this, kms);
        this.client.a(result);
        return result;
    }

    /**
     * Takes only email and signinType; the request's public token field is not set here and is
     * left to the caller.
     */
    public final AuthenUserRequest authenUser(String email, String signinType) {
        AuthenUserRequest result = new AuthenUserRequest(this, email, signinType);
        this.client.a(result);
        return result;
    }

    /**
     * The PositionInfo goes as the request body, not into the path.
     */
    public final CaillouRequest caillou(PositionInfo positionInfo) {
        CaillouRequest result = new CaillouRequest(this, positionInfo);
        this.client.a(result);
        return result;
    }

    public final ChangeNicknameRequest changeNickname(String nickname) {
        ChangeNicknameRequest result = new ChangeNicknameRequest(this, nickname);
        this.client.a(result);
        return result;
    }

    public final GetUserRequest2 getUser() {
        GetUserRequest2 result = new GetUserRequest2(this);
        this.client.a(result);
        return result;
    }

    public final GetReputationRequest getReputation() {
        GetReputationRequest result = new GetReputationRequest(this);
        this.client.a(result);
        return result;
    }
}
