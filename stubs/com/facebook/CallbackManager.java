/*
 * Stand-in for the Facebook SDK's CallbackManager (com.facebook). The stand-in's login and share
 * report straight to their callbacks, so nothing comes back through activity results.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // The SDK's version returns true when a registered callback handles the
                    // result.
                    return false;
                }
            };
        }
    }
}
