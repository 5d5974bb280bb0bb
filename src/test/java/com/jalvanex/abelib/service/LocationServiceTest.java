/*
 * Checks that the location service passes a precise GPS fix to its listener and keeps it as the
 * last location. A newer but much less accurate network fix is simulated right after, and the test
 * expects the service to hold it back.
 */
package com.jalvanex.abelib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    @Test
    public void aGpsFixReachesTheListenersAndAWorseOneDoesNot() {
        // create() runs the service's onCreate before any fix is simulated.
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        final List<Location> heard = new ArrayList<Location>();
        service.addLocationListener(new LocationService.CustomLocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                heard.add(location);
            }
        });
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.63);
        fix.setLongitude(2.44);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        Location coarse = new Location(LocationManager.NETWORK_PROVIDER);
        coarse.setAccuracy(900);
        // This fix is one second newer than the GPS fix but 180 times less precise (900 m against
        // 5 m), so the service is expected to keep the GPS fix.
        coarse.setTime(fix.getTime() + 1000);
        shadowOf(manager).simulateLocation(coarse);
        // Runs the work posted to the main looper, so any delivery queued by the two simulated
        // fixes happens before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, heard.size());
        assertEquals(48.63, heard.get(0).getLatitude(), 1e-9);
        // assertSame requires the object handed to the listener to be the very one getLastLocation
        // returns, not an equal copy.
        assertSame(heard.get(0), service.getLastLocation());
    }
}
