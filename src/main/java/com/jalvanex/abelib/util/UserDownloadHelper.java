/*
 * Sends user authentication and user fetch requests on a Volley queue and fans each result out to
 * registered listeners. One internal listener receives every request callback. It stores a
 * successful profile in the CreditManager singleton, then forwards start, success and failure to
 * each registered listener in registration order.
 */
package com.jalvanex.abelib.util;

import android.text.TextUtils;

import com.jalvanex.abeauto.model.api.UserProfile;
import com.jalvanex.abelib.request.AuthentUserRequest;
import com.jalvanex.abelib.request.GetUserRequest;
import com.jalvanex.abelib.request.RequestTask.RequestTaskListener;
import com.crashlytics.android.Crashlytics;
import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.List;

public class UserDownloadHelper {

    static final String TAG = UserDownloadHelper.class.getCanonicalName();

    /**
     * This plain ArrayList is iterated by for-each in every callback, so a listener must not add
     * or remove listeners from inside a callback, or the iteration fails.
     */
    List<RequestTaskListener<UserProfile>> mGetUserListener = new ArrayList<RequestTaskListener<UserProfile>>();
    private RequestTaskListener<UserProfile> mListenerGetUser = new RequestTaskListener<UserProfile>() {

        // region ------------- RequestTaskListener -------------

        @Override
        public void onRequestSuccess(UserProfile pResult) {
            ABELog.d(TAG, "onRequestSuccess startDownloadUser, result : " + pResult);
            // The profile is stored before the listeners run, so a listener can already read it
            // from CreditManager.
            CreditManager.getInstance().setUserEntity(pResult);
            for (RequestTaskListener<UserProfile> listener : mGetUserListener) {
                listener.onRequestSuccess(pResult);
            }
        }

        @Override
        public void onRequestFailed(Exception pException) {
            ABELog.d(TAG, "onRequestFailed");
            for (RequestTaskListener<UserProfile> listener : mGetUserListener) {
                listener.onRequestFailed(pException);
            }
        }

        @Override
        public void onRequestStart() {
            ABELog.d(TAG, "onRequestStart startDownloadUser");
            for (RequestTaskListener<UserProfile> listener : mGetUserListener) {
                listener.onRequestStart();
            }
        }
    };

    //endregion

    //region ------------- locals -------------

    private RequestQueue mQueue;

    //endregion

    public UserDownloadHelper(RequestQueue pQueue) {
        mQueue = pQueue;
    }

    public void authentUser(String pEmail, String pToken, int pFrom) {
        // Authentication runs only when no user is stored yet and the email is non-empty; an
        // already stored user also takes the failure branch.
        if (CreditManager.getInstance().getUserEntity() == null && !TextUtils.isEmpty(pEmail)) {
            ABELog.d(TAG, "user, authentUser, from :" + pFrom);
            AuthentUserRequest authentUserTask = new AuthentUserRequest(mListenerGetUser, pEmail, pToken, pFrom);
            authentUserTask.setShouldForceAPIrequest(true);
            mQueue.add(authentUserTask);
        } else {
            // no authentication: the listeners are notified of a failure
            ABELog.e(TAG, "user, don't authent user");
            // The exception passed is null, so the listeners' onRequestFailed must accept a null
            // argument; onRequestStart is not sent on this path.
            mListenerGetUser.onRequestFailed(null);
    		if (TextUtils.isEmpty(pEmail)) {
                Crashlytics.log("trying to authent user with an empty email, from :" + pFrom);
            }
        }
    }

    public void startDownloadUser() {
        ABELog.d(TAG, "startDownloadUser");
        GetUserRequest getUserTask = new GetUserRequest(mListenerGetUser);
        mQueue.add(getUserTask);
    }

    public void addGetUserListener(RequestTaskListener<UserProfile> pListener) {
        // Duplicate registrations are ignored, so each listener hears every event once.
        if (!mGetUserListener.contains(pListener)) {
            mGetUserListener.add(pListener);
        }
    }

    public void removeGetUserListener(RequestTaskListener<UserProfile> pListener) {
        mGetUserListener.remove(pListener);
    }
}
