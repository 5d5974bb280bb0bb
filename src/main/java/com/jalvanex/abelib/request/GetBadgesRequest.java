package com.jalvanex.abelib.request;

import android.text.format.DateUtils;

import com.jalvanex.abelib.util.ABELog;
import com.c.a.b_2;
import com.c.a.d;
import com.c.a.m;
import com.c.a.r;
import com.google.a.a.d.a.a_2;
import com.service.api.client.AbeClient;
import com.service.api.client.CertificateResource;
import com.jalvanex.abeauto.model.api.BadgesInfo;

import java.io.IOException;
import java.io.InputStream;

/**
 * Fetches badges through a CertificateResource built on the shared client; results are stored
 * under a constant cache key.
 */
public class GetBadgesRequest extends AbstractAbeRequest<BadgesInfo> {
    
    private static final String TAG = GetBadgesRequest.class.toString();
    
    public GetBadgesRequest(RequestTask.RequestTaskListener<BadgesInfo> listener) {
        super(listener);
    }

    @Override
    protected InputStream getResponseInputStream() throws IOException {
        AbeClient service = getService();
        return new CertificateResource(service).getBadges().getAll().execute();
    }

    @Override
    protected r<BadgesInfo> parseNetworkResponse(m response) {

        ABELog.d(TAG, "parseNetworkResponse");
        r<BadgesInfo> parsedResponse;
        if (response != null && response.b != null) {
            try {
                // Decoded with the platform default charset.
                String jsonString = new String(response.b);

                a_2 gson = new a_2();
                BadgesInfo fromJson = gson.a(jsonString, BadgesInfo.class);
                
                b_2 entry = new b_2();
                // The expiry below is DateUtils.DAY_IN_MILLIS, 86,400,000 ms, added to the current
                // time.
                entry.a = response.b;

                /**
                 * Cache TTL in 1 day
                 */
                entry.b = System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS;
                ABELog.d(TAG, "parseNetworkResponse, set success");
                parsedResponse = r.a(fromJson, entry);
            } catch (IOException e) {
                parsedResponse = r.a(new d(e));
            }
        } else {
            // A null response and a null body both give the same "no data" error.
            parsedResponse = r.a(new d("no data"));
        }
        return parsedResponse;
    }

    @Override
    protected String getCacheKey() {
        return "GetBadgesRequest";
    }

}
