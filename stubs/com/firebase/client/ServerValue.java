/*
 * Stand-in for the legacy Firebase client's ServerValue (com.firebase.client): a placeholder that
 * the database replaces with the time of the write.
 */
package com.firebase.client;

import java.util.Collections;
import java.util.Map;

public class ServerValue {

    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
