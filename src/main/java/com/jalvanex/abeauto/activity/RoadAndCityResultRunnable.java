/*
 * Applies a road, city and position result to the map activity. Road and city names update both
 * the stored fields and the UI. A position moves the route model's location there and enables the
 * model. Each part is applied only when non-null, so a partial result keeps the other current
 * values.
 */
package com.jalvanex.abeauto.activity;

import android.location.Location;

import com.jalvanex.abelib.business.address.Address;
import com.jalvanex.abelib.util.ABELog;

final class RoadAndCityResultRunnable implements Runnable {

    final CreateNewPoiMapActivity activity;

    final Address.RoadAndCity roadAndCity;

    RoadAndCityResultRunnable(CreateNewPoiMapActivity parent, Address.RoadAndCity r) {
        activity = parent;
        roadAndCity = r;
    }

    @Override
    public final void run() {
        ABELog.d(CreateNewPoiMapActivity.TAG, "onObtainedRoadAndCityName roadName = " + roadAndCity.mRoad + ", city = " + roadAndCity.mCity);

        if (roadAndCity.mRoad != null) {
            activity.searchQuery = roadAndCity.mRoad;
            activity.updateUIRoadName(activity.searchQuery);
        }

        if (roadAndCity.mCity != null) {
            activity.cityName = roadAndCity.mCity;
            activity.updateUICityName(activity.cityName);
        }

        if (roadAndCity.mLatLng != null) {
            // A fresh Location is built each time. currentLatLng is also updated, so a waypoint
            // added afterwards uses this position. notifyChanged runs only after all fields are
            // set.
            activity.routeModel.location = new Location("GoogleMapProvider");
            activity.routeModel.location.setLatitude(roadAndCity.mLatLng.latitude);
            activity.routeModel.location.setLongitude(roadAndCity.mLatLng.longitude);
            activity.currentLatLng = roadAndCity.mLatLng;
            activity.routeModel.enabled = true;
            activity.routeModel.notifyChanged();
        }
    }
}
