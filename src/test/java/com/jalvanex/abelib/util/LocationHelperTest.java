/*
 * Checks which fix LocationHelper.getBetterLocation returns, the candidate or the current one. The
 * current fix is GPS at 100000 ms with 10 m accuracy.
 */
package com.jalvanex.abelib.util;

import static org.junit.Assert.assertSame;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    private static Location fix(String provider, long time, float accuracy) {
        Location location = new Location(provider);
        location.setTime(time);
        location.setAccuracy(accuracy);
        return location;
    }

    @Test
    public void keepsTheFresherOrMoreAccurateFix() {
        Location best = fix("gps", 100000, 10);
        Location muchNewer = fix("network", 120000, 900);
        Location muchOlder = fix("gps", 80000, 1);
        Location sameTimeMoreAccurate = fix("network", 100000, 5);
        Location newerFarWorseOtherProvider = fix("network", 105000, 100);
        Location newerSomewhatWorseSameProvider = fix("gps", 105000, 100);

        // With no current fix, the candidate is returned as it is.
        assertSame(muchNewer, LocationHelper.getBetterLocation(muchNewer, null));
        // A fix 20 s newer wins despite its 900 m accuracy, and one 20 s older loses despite its 1
        // m.
        assertSame(muchNewer, LocationHelper.getBetterLocation(muchNewer, best));
        assertSame(best, LocationHelper.getBetterLocation(muchOlder, best));
        assertSame(sameTimeMoreAccurate, LocationHelper.getBetterLocation(sameTimeMoreAccurate, best));
        // Both candidates are 5 s newer with 100 m accuracy: the network one is rejected, and the
        // GPS one, from the same provider as the current fix, is taken.
        assertSame(best, LocationHelper.getBetterLocation(newerFarWorseOtherProvider, best));
        assertSame(newerSomewhatWorseSameProvider, LocationHelper.getBetterLocation(newerSomewhatWorseSameProvider, best));
    }
}
