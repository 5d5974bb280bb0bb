/*
 * Stand-in for Fabric (io.fabric.sdk.android), the crash-reporting host: no report leaves the
 * device; its logger writes to android.util.Log.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {

    private static final Logger LOGGER = new Logger() {
        @Override
        public void log(int priority, String tag, String msg) {
            Log.println(priority < Log.VERBOSE ? Log.DEBUG : priority, tag, msg);
        }
    };

    private static Fabric singleton;

    private Fabric() {
    }

    /**
     * Context and kits are ignored, where Fabric starts each given kit.
     */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
        }
        return singleton;
    }

    public static Logger getLogger() {
        return LOGGER;
    }
}
