/*
 * Stand-in for Volley's NetworkResponse (com.android.volley): the raw bytes a request read.
 */
package com.android.volley;

/**
 * Volley's NetworkResponse also carries a status code and headers.
 */
public class NetworkResponse {

    /** The body, or null when nothing was received. */
    public final byte[] data;

    public NetworkResponse(byte[] data) {
        this.data = data;
    }
}
