/*
 * Stand-in for Volley's ExecutorDelivery (com.android.volley): hands starts, responses and errors
 * to the request on the main thread.
 */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

public class ExecutorDelivery {

    private final Handler mHandler;
    private final Cache mCache;

    public ExecutorDelivery(Handler handler, Cache cache) {
        mHandler = handler;
        mCache = cache;
    }

    public void postStart(final Request<?> request) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCanceled()) {
                    request.deliverStart();
                }
            }
        });
    }

    public <T> void postResponse(final Request<T> request, final Response<T> response) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Volley calls finish on the request here and after every delivery; this stub
                // never does.
                if (request.isCanceled()) {
                    return;
                }
                request.onBeforePostResponse(response, mCache);
                if (response.isSuccess()) {
                    request.deliverResponse(response.result);
                } else {
                    request.deliverError(response.error);
                }
            }
        });
    }

    public void postError(Request<?> request, VolleyError error) {
        postResponse(request, Response.error(error));
    }

    static ExecutorDelivery onMainLooper(Cache cache) {
        return new ExecutorDelivery(new Handler(Looper.getMainLooper()), cache);
    }
}
