/*
 * Groups the user calls of an AbeClient, turning arguments into request objects that carry either
 * path and query parameters or a JSON body. The required string and number arguments are checked
 * non-null in the request constructors before client.initialize runs, while the PositionInfo body
 * is passed on unchecked. Nothing is sent here, and the only state is the shared client, so calls
 * can come in any order.
 */
package com.service.api.client;

import java.io.IOException;

import com.jalvanex.abeauto.model.api.PositionInfo;

/**
 * Each method builds a request, passes it through client.initialize, and returns it for further
 * configuration.
 */
public final class UsersResource {
    final AbeClient client;

    public UsersResource(AbeClient abeClient) {
        this.client = abeClient;
    }

    public final AddKmsRequest addKms(Integer kms) throws IOException {
        AddKmsRequest result = new AddKmsRequest(this, kms);
        this.client.initialize(result);
        return result;
    }

    /**
     * email and signinType become query parameters; the optional token can be set on the returned
     * request.
     */
    public final AuthenUserRequest authenUser(String email, String signinType) throws IOException {
        AuthenUserRequest result = new AuthenUserRequest(this, email, signinType);
        this.client.initialize(result);
        return result;
    }

    public final CaillouRequest caillou(PositionInfo positionInfo) throws IOException {
        CaillouRequest result = new CaillouRequest(this, positionInfo);
        this.client.initialize(result);
        return result;
    }

    public final ChangeNicknameRequest changeNickname(String nickname) throws IOException {
        ChangeNicknameRequest result = new ChangeNicknameRequest(this, nickname);
        this.client.initialize(result);
        return result;
    }

    public final GetUserRequest getUser() throws IOException {
        GetUserRequest result = new GetUserRequest(this);
        this.client.initialize(result);
        return result;
    }

    public final GetReputationRequest getReputation() throws IOException {
        GetReputationRequest result = new GetReputationRequest(this);
        this.client.initialize(result);
        return result;
    }
}
