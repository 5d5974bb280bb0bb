/*
 * Application subclass whose onCreate sets up the app's libraries: Firebase context, logging,
 * analytics dispatch, background device init, credit and cache managers, Crashlytics through
 * Fabric, and finally the Facebook SDK.
 */
package com.jalvanex.abeauto.application;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.CacheManager;
import com.jalvanex.abelib.util.CreditManager;
import com.facebook.FacebookSdk;
import com.firebase.client.Firebase;
import com.google.android.gms.analytics.GoogleAnalytics;

import io.fabric.sdk.android.Fabric;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        Firebase.setAndroidContext(this);
        ABELog.setEnabled(true);
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
        // Device init runs asynchronously, so the managers set up on the next lines may run before
        // it finishes.
        new DeviceInitTask(MyApplication.this).execute();
        CreditManager.getInstance().init(getApplicationContext());
        CacheManager.getInstance().init(getApplicationContext());

        Fabric.with(this, new Crashlytics());
        super.onCreate();

        FacebookSdk.sdkInitialize(getApplicationContext());
    }
}
