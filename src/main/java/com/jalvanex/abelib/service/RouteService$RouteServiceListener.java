package com.jalvanex.abelib.service;

import com.jalvanex.abelib.business.address.Address$GeoCoding;
import com.jalvanex.abelib.business.address.Address$RoadAndCity;

import java.util.ArrayList;

/**
 * Both methods run on the service's background thread and receive null when the lookup failed.
 */
public interface RouteService$RouteServiceListener {

    public void onObtainedRoadAndCityName(final Address$RoadAndCity roadAndCity);

    public void onObtainedGeocoding(final ArrayList<Address$GeoCoding> geocodingList);

}
