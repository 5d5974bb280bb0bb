/*
 * Sends geocoding requests over HTTP and turns the JSON results array into roads, towns, points
 * and formatted addresses. Both public lookups go through query. It builds the URL from a base
 * that a system property can replace, adds the device language, requires HTTP 200, and reads the
 * whole body as UTF-8. It returns the results array, or an empty one when it is absent. Reverse
 * lookups use only the first result and tolerate missing parts; forward lookups require geometry
 * and formatted_address on every result.
 */
package com.jalvanex.abelib.business.address;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Geocoding through a JSON web service: the road and town at a point, and the places that match a
 * text. Each call blocks on the network, so it runs off the main thread.
 */
public class Address {

    /** Setting (a system property) that points the geocoding at another service. */
    public static final String GEOCODING_URL_SETTING = "abe.geocoding.url";

    private static final String DEFAULT_GEOCODING_URL = "https://maps.googleapis.com/maps/api/geocode/json";

    /**
     * Used by getAddress; getRoadAndCity takes its timeout from the caller.
     */
    private static final int DEFAULT_TIMEOUT_MS = 10000;

    /** A place found for a query. */
    public static class GeoCoding {
        public String mAddress;
        public Location mLocation;

        @Override
        public String toString() {
            return mAddress;
        }
    }

    /** The road and town at a point; either stays null when the service does not name it. */
    public static class RoadAndCity {
        public String mRoad;
        public String mCity;
        public LatLng mLatLng;
    }

    public RoadAndCity getRoadAndCity(Location location, int timeoutMs) throws IOException, JSONException {
        // Locale.US keeps a dot as the decimal separator whatever the device locale, and %f gives
        // six decimals, for example 48.858400,2.294500.
        JSONArray results = query("latlng=" + String.format(Locale.US, "%f,%f", location.getLatitude(), location.getLongitude()), timeoutMs);
        RoadAndCity roadAndCity = new RoadAndCity();
        // No results give an object whose fields are all null rather than an exception.
        if (results.length() == 0) {
            return roadAndCity;
        }
        JSONObject first = results.getJSONObject(0);
        JSONArray components = first.optJSONArray("address_components");
        for (int i = 0; components != null && i < components.length(); i++) {
            JSONObject component = components.getJSONObject(i);
            JSONArray types = component.optJSONArray("types");
            for (int j = 0; types != null && j < types.length(); j++) {
                // The null checks keep the first route and locality found; a later component of
                // the same type does not overwrite them.
                if ("route".equals(types.getString(j)) && roadAndCity.mRoad == null) {
                    roadAndCity.mRoad = component.getString("long_name");
                } else if ("locality".equals(types.getString(j)) && roadAndCity.mCity == null) {
                    roadAndCity.mCity = component.getString("long_name");
                }
            }
        }
        // A missing geometry or location leaves mLatLng null, but a location without lat or lng
        // throws JSONException.
        JSONObject point = first.optJSONObject("geometry") == null ? null : first.getJSONObject("geometry").optJSONObject("location");
        if (point != null) {
            roadAndCity.mLatLng = new LatLng(point.getDouble("lat"), point.getDouble("lng"));
        }
        return roadAndCity;
    }

    public ArrayList<GeoCoding> getAddress(String query) throws IOException, JSONException {
        // The query is URL-encoded as UTF-8, so spaces and accents survive; for example, "rue de
        // Paris" becomes rue+de+Paris.
        JSONArray results = query("address=" + URLEncoder.encode(query, "UTF-8"), DEFAULT_TIMEOUT_MS);
        ArrayList<GeoCoding> places = new ArrayList<GeoCoding>();
        for (int i = 0; i < results.length(); i++) {
            JSONObject result = results.getJSONObject(i);
            // getJSONObject and getString throw JSONException when a result lacks these keys, so
            // one incomplete result fails the whole list.
            JSONObject point = result.getJSONObject("geometry").getJSONObject("location");
            GeoCoding place = new GeoCoding();
            place.mAddress = result.getString("formatted_address");
            // Each place's Location carries the provider name "geocoding".
            place.mLocation = new Location("geocoding");
            place.mLocation.setLatitude(point.getDouble("lat"));
            place.mLocation.setLongitude(point.getDouble("lng"));
            places.add(place);
        }
        return places;
    }

    private JSONArray query(String parameters, int timeoutMs) throws IOException, JSONException {
        // The property is read on every call, so a change takes effect on the next request.
        String base = System.getProperty(GEOCODING_URL_SETTING, DEFAULT_GEOCODING_URL);
        // The device's default language code, for example fr, is appended to every request.
        URL url = new URL(base + "?" + parameters + "&language=" + Locale.getDefault().getLanguage());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        try {
            // Any status other than 200 becomes an IOException carrying the code.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("geocoding answered " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            // The body is decoded as UTF-8 whatever charset the response declares.
            JSONArray results = new JSONObject(body.toString("UTF-8")).optJSONArray("results");
            return results == null ? new JSONArray() : results;
        } finally {
            // Runs on every path, including non-200 answers and parse failures.
            connection.disconnect();
        }
    }
}
