/*
 * Stand-in for Google+ (com.google.android.gms.plus), a sign-in service: the person and account
 * name are those of the account GoogleApiClient connected.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {

    public static final Api API = new Api("Plus.API");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final Scope SCOPE_PLUS_PROFILE = new Scope("https://www.googleapis.com/auth/plus.me");

    public static final People PeopleApi = new People() {
        @Override
        public Person getCurrentPerson(GoogleApiClient client) {
            return client.isConnected() ? new Person(GoogleApiClient.getAccountDisplayName()) : null;
        }
    };

    public static final Account AccountApi = new Account() {
        @Override
        public String getAccountName(GoogleApiClient client) {
            return client.isConnected() ? GoogleApiClient.getAccountEmail() : null;
        }

        @Override
        public void clearDefaultAccount(GoogleApiClient client) {
        }
    };

    private Plus() {
    }
}
