/*
 * Stand-in for Play services' Api (com.google.android.gms.common.api): names an API a client adds.
 */
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
