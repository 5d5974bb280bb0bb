/*
 * Calls Address directly while the test server runs. A point on a known road must give the road
 * and town name; a point with nothing known must give a result whose road is null; a search by
 * name must return exactly one place with its label and coordinates.
 */
package com.jalvanex.abelib.business.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.location.Location;

import com.jalvanex.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    private static Location at(double latitude, double longitude) {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void namesTheRoadAndTownAtAPointAndFindsPlacesByName() throws Exception {
        Host.server();
        Address address = new Address();

        // Both lookups use the same 5000 range.
        Address.RoadAndCity onN7 = address.getRoadAndCity(at(48.6925, 2.3788), 5000);
        assertEquals("N7", onN7.mRoad);
        assertEquals("Juvisy-sur-Orge", onN7.mCity);

        Address.RoadAndCity nowhere = address.getRoadAndCity(at(45.0, 5.0), 5000);
        // The result object itself is not null here, since its field is read; only the road is.
        assertNull(nowhere.mRoad);

        List<Address.GeoCoding> places = address.getAddress("rivoli");
        assertEquals(1, places.size());
        assertEquals("Rue de Rivoli, Paris", places.get(0).mAddress);
        // Latitude is compared within 1e-6 degrees.
        assertEquals(48.8606, places.get(0).mLocation.getLatitude(), 1e-6);
    }
}
