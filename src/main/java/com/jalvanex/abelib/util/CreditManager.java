/*
 * Keeps the signed-in user's state in two places: an in-memory profile, cover URLs and login
 * source, and persisted SharedPreferences entries for the login flag, email, login source and
 * email token. It is a lazily created singleton. init must run before any method that touches
 * preferences, since mPreferences is null until then. saveUserInfoInPref and setEmailTokenFromPref
 * write through background AsyncTasks, while logout commits on the calling thread.
 */
package com.jalvanex.abelib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.jalvanex.abeauto.model.api.UserProfile;
import com.crashlytics.android.Crashlytics;

/**
 * This class contains login credit informations
 *
 */
public class CreditManager {

    public static final String PREF_USER_EMAIL = "user_email";
    public static final String PREF_USER_MAIL_TOKEN = "user_email_token";
    public static final String PREF_USER_MAIL_FROM = "user_email_from";
    public static final String PREF_USER_IS_LOG = "user_is_log";

    /**
     * Login source codes, stored under PREF_USER_MAIL_FROM and held in mLoginFrom.
     */
    public final static int USER_OBTAINED_FROM_UNKNOWN = -1;
    public final static int USER_OBTAINED_FROM_EMAIL = 0;
    public final static int USER_OBTAINED_FROM_GG = 1;
    public final static int USER_OBTAINED_FROM_FB = 2;
    public final static int USER_OBTAINED_FROM_TWITTER = 3;

    private static final String TAG = CreditManager.class.getCanonicalName();

    private String mUserCoverUrl;
    private String mUserBgCoverUrl;

    protected SharedPreferences mPreferences;

    /**
     * In memory only: stays -1 until saveUserInfoInPref runs in this process, even when a source
     * is already persisted.
     */
    private int mLoginFrom = USER_OBTAINED_FROM_UNKNOWN;
    private UserProfile mUserEntity;

    static class CreditManagerHolder {
        static final CreditManager INSTANCE = new CreditManager();

        private CreditManagerHolder() {
        }
    }

    CreditManager() {
    }

    public static CreditManager getInstance() {
        return CreditManagerHolder.INSTANCE;
    }

    public void init(final Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Checks only the in-memory profile, so it can be false while the persisted login flag is
     * still true, for example after a process restart.
     */
    public boolean isUserAuthent() {
        return mUserEntity != null;
    }

    /**
     * Removes only the login flag; the saved email, login source and token stay in preferences.
     */
    public void logout() {
        ABELog.d(TAG, "logout");
        mUserEntity = null;
        SharedPreferences.Editor prefEdit = mPreferences.edit();
        prefEdit.remove(PREF_USER_IS_LOG);
        prefEdit.commit();
    }

    public void saveUserInfoInPref(String email, int from) {
        ABELog.d(TAG, "user, saveUserInfoInPref, mail : " + email + ", from :" + from);
        // Attaches the email to Crashlytics crash reports.
        Crashlytics.setUserEmail(email);
        // mLoginFrom changes at once, while the preference writes happen later on the background
        // task.
        mLoginFrom = from;
        GetFromPref getFromPref = new GetFromPref();
        getFromPref.email = email;
        getFromPref.from = from;
        AsyncTask<GetFromPref, Void, Void> task = new AsyncTask<GetFromPref, Void, Void>() {

            @Override
            protected Void doInBackground(GetFromPref... params) {
                SharedPreferences.Editor prefEdit = mPreferences.edit();
                prefEdit.putBoolean(PREF_USER_IS_LOG, true);
                prefEdit.putString(PREF_USER_EMAIL, params[0].email);
                prefEdit.putInt(PREF_USER_MAIL_FROM, params[0].from);
                prefEdit.commit();
                return null;
            }

        };
        task.execute(getFromPref);
    }

    /**
     * Carries the email and source into the background task as its single parameter.
     */
    class GetFromPref {
        String email;
        int from;
    }

    public boolean getIsUserLog() {
        return mPreferences.getBoolean(PREF_USER_IS_LOG, false);
    }

    public String getEmailFromPref() {
        return mPreferences.getString(PREF_USER_EMAIL, null);
    }

    public int getEmailFromFromPref() {
        // Defaults to USER_OBTAINED_FROM_EMAIL (0), not USER_OBTAINED_FROM_UNKNOWN, when nothing
        // was saved.
        return mPreferences.getInt(PREF_USER_MAIL_FROM, USER_OBTAINED_FROM_EMAIL);
    }

    public String getEmailTokenFromPref() {
        return mPreferences.getString(PREF_USER_MAIL_TOKEN, null);
    }

    public void setEmailTokenFromPref(final String token) {
        // Captures token and commits it on a background thread, so a read right after this call
        // can still return the previous value.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                SharedPreferences.Editor prefEdit = mPreferences.edit();
                prefEdit.putString(PREF_USER_MAIL_TOKEN, token);
                prefEdit.commit();
                return null;
            }

        };
        task.execute();
    }

    public void setUserEntity(final UserProfile user) {
        ABELog.e(TAG, "setUserEntity !!!!!!!");
        mUserEntity = user;
    }

    public UserProfile getUserEntity() {
        ABELog.e(TAG, "getUserEntity mUserEntity : " + mUserEntity);
        return mUserEntity;
    }

    public String getUserCoverUrl() {
        return mUserCoverUrl;
    }

    public void setUserCoverUrl(String mUserCoverUrl) {
        this.mUserCoverUrl = mUserCoverUrl;
    }

    public String getUserBgCoverUrl() {
        return mUserBgCoverUrl;
    }

    public void setUserBgCoverUrl(String mUserBgCoverUrl) {
        this.mUserBgCoverUrl = mUserBgCoverUrl;
    }

    public int getLoginFrom() {
        return mLoginFrom;
    }

}
