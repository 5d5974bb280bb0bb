/*
 * Sends a badges request through a shared Volley RequestQueue, and the result is delivered to the
 * listener given to getBadges.
 */
package com.jalvanex.abelib.util;

import com.jalvanex.abelib.request.GetBadgesRequest;
import com.jalvanex.abelib.request.RequestTask.RequestTaskListener;
import com.jalvanex.abeauto.model.api.BadgesInfo;
import com.android.volley.RequestQueue;

public class ClassmentDownloadHelper {

    private RequestQueue mQueue;

    public ClassmentDownloadHelper(RequestQueue mQueue) {
        this.mQueue = mQueue;
    }

    public void getBadges(RequestTaskListener<BadgesInfo> listener) {

        GetBadgesRequest getBadgesRequest = new GetBadgesRequest(listener);
        // Adding to the queue does not wait for the request, so this method returns before the
        // listener is called.
        mQueue.add(getBadgesRequest);

    }
}
