/*
 * Exercises DownloadService against the test server, with results and failures gathered through
 * shared listeners. It checks that fixed hotspots are fetched once and then served from the Volley
 * disk cache unless forced or expired. It checks that a fixed download that failed while the
 * server was down runs again on reconnect. It also follows an email user creating a POI, finding
 * it among their own and thanking it. Each test starts with a fresh server, a fresh boot, no
 * signed-in user and a new service instance.
 */
package com.jalvanex.abelib.service;

import static com.jalvanex.Host.count;
import static com.jalvanex.Host.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.Cache;
import com.jalvanex.Host;
import com.jalvanex.abeauto.model.api.GeohashInfo;
import com.jalvanex.abelib.business.HotspotFixed;
import com.jalvanex.abelib.request.RequestTask.RequestTaskListener;
import com.jalvanex.abelib.util.CacheManager;
import com.jalvanex.abelib.util.CreditManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import poi.data.model.PoiEntity;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /**
     * The request line as the server records it; Host.count counts how often it was seen.
     */
    private static final String FIXED = "GET /_ah/api/abe/v1/pois/fixed";

    private StandInServer server;
    private DownloadService service;
    /**
     * Successes and exceptions are appended in arrival order, so the index of a result matches the
     * order of the calls in a test.
     */
    private final List<Object> results = new ArrayList<Object>();

    /**
     * A listener that records the outcome of any request type into results; the start callback
     * records nothing.
     */
    private <T> RequestTaskListener<T> collect() {
        return new RequestTaskListener<T>() {
            @Override
            public void onRequestSuccess(T result) {
                results.add(result);
            }

            @Override
            public void onRequestFailed(Exception ex) {
                results.add(ex);
            }

            @Override
            public void onRequestStart() {
            }
        };
    }

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        Host.boot();
        // Clears any user left from boot, so each test starts signed out.
        CreditManager.getInstance().setUserEntity(null);
        service = Host.service(DownloadService.class);
    }

    @Test
    public void fixedHotspotsComeFromTheServerOnceThenFromTheDiskCacheUntilExpiredOrForced() throws Exception {
        // A one-element array, so the anonymous listener can increment it.
        final int[] completed = {0};
        service.addOnDownloadListener(new DownloadService.OnDownloadListener() {
            public void onDownloadFixedcomplete() { completed[0]++; }
            public void onDownloadMovablecomplete() { }
            public void onStartDownloadFixed() { }
            public void onStartDownloadMovable() { }
            public void onErrorWhiledownloading() { }
            public void onNoDataAvailable() { }
        });
        // The baseline absorbs any fixed-hotspot requests made during boot.
        int before = count(server, FIXED);

        service.startDownloadFixedHotspot(false);
        pumpUntil(() -> completed[0] == 1);
        assertEquals(before + 1, count(server, FIXED));
        assertEquals(4, HotspotFixed.getInstance().getHotspotCollection().size());
        assertEquals("A6", HotspotFixed.getInstance().getHotspotCollection().iterator().next().road);

        service.startDownloadFixedHotspot(false);
        pumpUntil(() -> completed[0] == 2);
        // The listener still reports completion even though no request reached the server.
        assertEquals("served from the disk cache", before + 1, count(server, FIXED));

        service.startDownloadFixedHotspot(true);
        pumpUntil(() -> completed[0] == 3);
        assertEquals("a forced reload asks again", before + 2, count(server, FIXED));

        Cache cache = CacheManager.getInstance().getCache();
        Cache.Entry entry = cache.get(HotspotFixed.CACHE_KEY_FIXED_HOTSPOT);
        // Volley treats an entry as expired once its ttl is below the current time, so ttl = now −
        // 1 forces the next unforced download to the network.
        entry.ttl = System.currentTimeMillis() - 1;
        cache.put(HotspotFixed.CACHE_KEY_FIXED_HOTSPOT, entry);
        service.startDownloadFixedHotspot(false);
        pumpUntil(() -> completed[0] == 4);
        assertEquals("an expired entry asks again", before + 3, count(server, FIXED));
    }

    @Test
    public void aFixedDownloadThatFailedOfflineRunsAgainWhenTheNetworkComesBack() throws Exception {
        // The port is kept so the restarted server listens at the same address the app already
        // uses.
        int port = java.net.URI.create(server.baseUrl()).getPort();
        server.stop();
        service.startDownloadFixedHotspot(true);
        // Loading ends after the failure, before the server comes back.
        pumpUntil(() -> !service.areFixedHotspotDataLoading());
        server = StandInServer.start(port).pointAppAtIt();
        // onNetworkConnected must trigger the retry; no new download call is made.
        service.onNetworkConnected();
        pumpUntil(() -> service.areFixedHotspotDataDownloaded());
    }

    @Test
    public void anEmailUserCreatesAPoiFindsItAmongHisAndThanksIt() throws Exception {
        service.authentUser("driver@abeauto.example", null, CreditManager.USER_OBTAINED_FROM_EMAIL);
        pumpUntil(() -> CreditManager.getInstance().isUserAuthent());
        assertEquals("driver@abeauto.example", CreditManager.getInstance().getUserEntity().email);

        PoiEntity poi = new PoiEntity();
        poi.latitude = 48.62;
        poi.longitude = 2.436;
        poi.type = 2;
        poi.state = 1;
        poi.road = "A6";
        service.startCreateNewPoi(poi, this.<GeohashInfo>collect());
        pumpUntil(() -> results.size() == 1);
        // The first result is the GeohashInfo the server assigned to the new POI.
        String geohash = ((GeohashInfo) results.get(0)).geohash;
        assertTrue(server.requests().contains("PUT /_ah/api/abe/v1/pois"));

        service.startDownloadUserAddedPoi(this.<List<PoiEntity>>collect());
        pumpUntil(() -> results.size() == 2);
        @SuppressWarnings("unchecked")
        List<PoiEntity> mine = (List<PoiEntity>) results.get(1);
        assertEquals(1, mine.size());
        assertEquals(geohash, mine.get(0).geohash);

        service.poiPlus(geohash);
        pumpUntil(() -> server.poi(geohash).get("nbPlus").getAsInt() == 1);
        // The thank is stored on the user as "geohash|timestamp", the same format the badges test
        // seeds.
        assertTrue(server.user("driver@abeauto.example").getAsJsonArray("plus").get(0).getAsString().startsWith(geohash + "|"));
    }
}
