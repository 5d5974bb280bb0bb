/*
 * Checks DirectionRule.isDangerInMyDirection for a radar with sens "1" and bearing 350, against
 * two car headings.
 */
package com.jalvanex.abelib.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import poi.data.model.PoiEntity;

@RunWith(RobolectricTestRunner.class)
public class DirectionRuleTest {

    @Test
    public void aRadarFacingWithin70DegreesOfTheCarAcrossNorthIsInMyDirection() {
        PoiEntity radar = new PoiEntity();
        radar.sens = "1";
        radar.bearing = "350";
        // Heading 10 is 20 degrees from 350 across north, so it passes; heading 100 is 110 degrees
        // away, past the 70 named in the test.
        assertTrue(DirectionRule.isDangerInMyDirection(10, radar));
        assertFalse(DirectionRule.isDangerInMyDirection(100, radar));
    }
}
