/*
 * Stand-in for the Facebook SDK's AccessToken (com.facebook): the signed-in account and what it
 * allowed.
 */
package com.facebook;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {

    private static AccessToken current;

    private final String userId;
    private final Set<String> permissions;

    public AccessToken(String userId, Set<String> permissions) {
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new HashSet<String>(permissions));
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        // The SDK also saves the token and broadcasts the change; here it is only kept in a static
        // field.
        current = token;
    }

    /** The token string, made from the account and what it allowed. */
    public String getToken() {
        return "token-" + Integer.toHexString((userId + permissions).hashCode());
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    @Override
    public String toString() {
        return "AccessToken{user " + userId + ", permissions " + permissions + "}";
    }
}
