/*
 * Stand-in for GeoFire 1.x's GeoQuery (com.firebase.geofire): tells its listeners which keys come
 * within the radius (great-circle distance, in km) and which leave it, as locations, the center
 * or the radius change.
 */
package com.firebase.geofire;

import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class GeoQuery {

    private static final double EARTH_RADIUS_KM = 6371.0;

    private final GeoFire geoFire;
    private final List<GeoQueryEventListener> listeners = new CopyOnWriteArrayList<GeoQueryEventListener>();
    private final Map<String, GeoLocation> inside = new HashMap<String, GeoLocation>();
    private Map<?, ?> locations = new HashMap<String, Object>();
    private GeoLocation center;
    private double radius;

    private final ValueEventListener dataListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            locations = snapshot.getValue() instanceof Map ? (Map<?, ?>) snapshot.getValue() : new HashMap<String, Object>();
            update();
            // Ready fires after every data change here, but not after setCenter or setRadius,
            // unlike GeoFire, which signals ready once at first and again after each change of
            // center or radius.
            for (GeoQueryEventListener listener : listeners) {
                listener.onGeoQueryReady();
            }
        }

        @Override
        public void onCancelled(FirebaseError error) {
            for (GeoQueryEventListener listener : listeners) {
                listener.onGeoQueryError(error);
            }
        }
    };

    GeoQuery(GeoFire geoFire, GeoLocation center, double radius) {
        this.geoFire = geoFire;
        this.center = center;
        this.radius = radius;
    }

    public synchronized void addGeoQueryEventListener(GeoQueryEventListener listener) {
        listeners.add(listener);
        if (listeners.size() == 1) {
            geoFire.ref.addValueEventListener(dataListener);
        } else {
            // A later listener hears onKeyEntered at once but no onGeoQueryReady until the next
            // data change; GeoFire also sends it ready.
            for (Map.Entry<String, GeoLocation> entry : inside.entrySet()) {
                listener.onKeyEntered(entry.getKey(), entry.getValue());
            }
        }
    }

    public synchronized void setCenter(GeoLocation center) {
        this.center = center;
        update();
    }

    public synchronized void setRadius(double radius) {
        this.radius = radius;
        update();
    }

    public synchronized void removeAllListeners() {
        geoFire.ref.removeEventListener(dataListener);
        listeners.clear();
        inside.clear();
    }

    private synchronized void update() {
        Map<String, GeoLocation> now = new HashMap<String, GeoLocation>();
        for (Map.Entry<?, ?> entry : locations.entrySet()) {
            GeoLocation location = locationOf(entry.getValue());
            if (location != null && distanceKm(center, location) <= radius) {
                now.put((String) entry.getKey(), location);
            }
        }
        for (Map.Entry<String, GeoLocation> entry : now.entrySet()) {
            GeoLocation before = inside.get(entry.getKey());
            for (GeoQueryEventListener listener : listeners) {
                if (before == null) {
                    listener.onKeyEntered(entry.getKey(), entry.getValue());
                } else if (before.latitude != entry.getValue().latitude || before.longitude != entry.getValue().longitude) {
                    listener.onKeyMoved(entry.getKey(), entry.getValue());
                }
            }
        }
        for (String key : inside.keySet()) {
            if (!now.containsKey(key)) {
                for (GeoQueryEventListener listener : listeners) {
                    listener.onKeyExited(key);
                }
            }
        }
        inside.clear();
        inside.putAll(now);
    }

    private static GeoLocation locationOf(Object value) {
        if (!(value instanceof Map) || !(((Map<?, ?>) value).get("l") instanceof List)) {
            return null;
        }
        List<?> l = (List<?>) ((Map<?, ?>) value).get("l");
        return new GeoLocation(((Number) l.get(0)).doubleValue(), ((Number) l.get(1)).doubleValue());
    }

    static double distanceKm(GeoLocation a, GeoLocation b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(h));
    }
}
