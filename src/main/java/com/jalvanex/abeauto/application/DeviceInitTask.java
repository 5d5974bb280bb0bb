/*
 * Runs DeviceBiz.init with the application context on an AsyncTask background thread, away from
 * the thread that starts it, and returns no result.
 */
package com.jalvanex.abeauto.application;

import android.os.AsyncTask;

import com.jalvanex.abelib.business.DeviceBiz;

final class DeviceInitTask
        extends AsyncTask {
    final MyApplication application;

    DeviceInitTask(MyApplication application) {
        super();
        this.application = application;
    }

    @Override
    protected final Object doInBackground(Object[] objectArray) {
        DeviceBiz.init(application.getApplicationContext());
        return null;
    }
}
