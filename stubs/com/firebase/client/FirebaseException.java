/*
 * Stand-in for the legacy Firebase client's FirebaseException (com.firebase.client).
 */
package com.firebase.client;

public class FirebaseException extends RuntimeException {

    public FirebaseException(String message) {
        super(message);
    }
}
