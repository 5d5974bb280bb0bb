/*
 * Stand-in for the Facebook SDK's LoginManager (com.facebook.login): signs in the account the
 * settings name (see FacebookSdk), or reports a cancel when none is set. Results come on the main
 * thread.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * callbackManager is ignored here; in the SDK, results reach the callback through its
     * onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Object caller, Collection<String> permissions) {
        logIn(permissions, callback);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions, callback);
    }

    /**
     * The SDK's logOut also clears the current Profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    void logIn(Collection<String> permissions, final FacebookCallback<LoginResult> target) {
        final String email = FacebookSdk.getAccountEmail();
        if (email != null) {
            // Every permission asked for is granted here; in the SDK, the user can decline some.
            Set<String> granted = new HashSet<String>(permissions);
            AccessToken current = AccessToken.getCurrentAccessToken();
            if (current != null) {
                granted.addAll(current.getPermissions());
            }
            AccessToken.setCurrentAccessToken(new AccessToken(String.valueOf(Math.abs(email.hashCode())), granted));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                if (email == null) {
                    target.onCancel();
                } else {
                    target.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken()));
                }
            }
        });
    }
}
