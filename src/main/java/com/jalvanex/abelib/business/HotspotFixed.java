/*
 * Singleton for the fixed POI set, which can also write a POI list to a Volley cache as JSON. The
 * list is stored under one fixed key and expires after seven days.
 */
package com.jalvanex.abelib.business;

import poi.data.model.PoiEntity;

import com.android.volley.Cache;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonNull;

import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.Collection;

public class HotspotFixed extends Hotspot {

    /**
     * 86400000 ms is one day, so this comes to 604800000 ms (seven days), which still fits in an
     * int.
     */
    public static final int REFRESH_FIXED_POI_PERIOD = 86400000 * 7;
    public static final String CACHE_KEY_FIXED_HOTSPOT = "cache_key_fixed_hotspot";

    private static class HotspotFixedHolder {
        static final Hotspot INSTANCE = new HotspotFixed();
    }

    private HotspotFixed() {
    }

    public static Hotspot getInstance() {
        return HotspotFixed.HotspotFixedHolder.INSTANCE;
    }

    public static void saveFixedHotspotDataInCache(Cache cache, Collection<PoiEntity> poiList) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        long now = System.currentTimeMillis();
        final Cache.Entry entry = new Cache.Entry();
        final Gson gson = gsonBuilder.create();
        final String writeValue;
        // A null list is written as the JSON literal null instead of being skipped, so the cache
        // entry exists after every call.
        if (poiList == null) {
            JsonNull nullObj = JsonNull.INSTANCE;
            StringWriter writer = new StringWriter();
            gson.toJson(nullObj, writer);
            writeValue = writer.toString();
        } else {
            // Serializes using the list's runtime class, such as ArrayList, rather than a generic
            // collection type.
            Type type_block_data = poiList.getClass();
            StringWriter writer = new StringWriter();
            gson.toJson(poiList, type_block_data, writer);
            writeValue = writer.toString();
        }

        entry.data = writeValue.getBytes();
        // Volley reads ttl as an absolute time in milliseconds, so the entry expires seven days
        // after now.
        entry.ttl = now + REFRESH_FIXED_POI_PERIOD;
        cache.put(CACHE_KEY_FIXED_HOTSPOT, entry);
    }

    /**
     * Prevent cloning.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
}
