package com.jalvanex.abelib.util;

import android.location.Location;

/**
 *  Util to check whether a new location is better than the one stored or not.
 *
 */
public class LocationHelper {

    private static final int TEN_SECONDS = 10000;

    /**
     * location must not be null unless currentBestLocation is null, in which case it is returned
     * as is.
     */
    public static Location getBetterLocation(Location location, Location currentBestLocation) {

        //no best location to compare with
        if (currentBestLocation == null) {
            return location;
        }

        long timeDelta = location.getTime() - currentBestLocation.getTime();
        // getTime is in milliseconds, so these test a gap of more than ten seconds either way.
        boolean isSignificantlyNewer = timeDelta > TEN_SECONDS;
        boolean isSignificantlyOlder = timeDelta < -TEN_SECONDS;
        boolean isNewer = timeDelta > 0;

        if (isSignificantlyNewer) return location;
        else if (isSignificantlyOlder) return currentBestLocation;


        // check biggest precision
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        // Accuracy is a radius in meters, and bigger means worse. The int cast truncates, so a 0.7
        // m difference counts as equal.
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        // More than 200 m worse.
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // check if location comes from the same provider
        boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

        // Determine location quality using a combination of timeliness and accuracy
        if (isMoreAccurate) {
            return location;
        } else if (isNewer && !isLessAccurate) {
            // Newer and at least as accurate.
            return location;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return location;
        }

        return currentBestLocation;

    }

    /**
     * Null-safe comparison. Two null providers count as the same.
     */
    private static boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

}
