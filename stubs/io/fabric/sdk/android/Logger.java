/*
 * Stand-in for Fabric's Logger (io.fabric.sdk.android).
 */
package io.fabric.sdk.android;

public interface Logger {

    void log(int priority, String tag, String msg);
}
