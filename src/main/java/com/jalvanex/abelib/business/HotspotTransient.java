/*
 * Singleton holding the transient POI set, which the alert dispatcher adds to the fixed set when
 * it filters. Cloning is refused so that only one instance exists.
 */
package com.jalvanex.abelib.business;

public class HotspotTransient extends Hotspot {
    private static class HotspotMovableHolder {
        static final HotspotTransient INSTANCE = new HotspotTransient();
    }

    private HotspotTransient() {
    }

    public static HotspotTransient getInstance() {
        return HotspotTransient.HotspotMovableHolder.INSTANCE;
    }

    /**
     * Prevent cloning.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
}
