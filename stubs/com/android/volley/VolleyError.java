/*
 * Stand-in for Volley's VolleyError (com.android.volley), the error type of the app's modified
 * Volley request queue. Only the members the app calls.
 */
package com.android.volley;

/**
 * Volley's VolleyError also carries the network response.
 */
public class VolleyError extends Exception {

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
