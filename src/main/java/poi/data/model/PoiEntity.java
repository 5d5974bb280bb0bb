/*
 * A plain mutable record of a road point with public fields. Identity rests on the geohash alone:
 * two objects with the same geohash are equal whatever their other fields. An object without a
 * geohash equals nothing, not even itself, and hashes to 0.
 */
package poi.data.model;

import java.io.Serializable;

/**
 * A point of interest on the road (a radar, a danger, a traffic jam...), as the app keeps it in
 * memory, in the disk cache and in intents. The backend's form of it is RoadReport.
 */
public class PoiEntity implements Serializable {

    /**
     * Serialized copies carry this number, and reading one whose number differs from the class's
     * fails.
     */
    private static final long serialVersionUID = 1L;

    public double latitude;
    public double longitude;
    /** Identifies the POI on the backend. */
    public String geohash;
    public int type;
    public int state;
    public String road;
    public String town;
    /** Speed limit in km/h, as text. */
    public String speed;
    /** Direction in which a radar flashes. */
    public String sens;
    /** Heading of the road at the POI, in degrees, as text. */
    public String bearing;
    public long creationDate;
    public long lastUpdateDate;
    public int frontOrBack;
    public int lengthSection;
    public int score;
    public int nbMeeting;
    public int nbPlus;
    public int nbMinus;
    public String description;
    public String idCreationUser;
    /** When the user thanked or contested it. */
    public long time;

    /**
     * All fields start at 0 or null.
     */
    public PoiEntity() {
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PoiEntity && geohash != null && geohash.equals(((PoiEntity) o).geohash);
    }

    @Override
    public int hashCode() {
        return geohash == null ? 0 : geohash.hashCode();
    }

    @Override
    public String toString() {
        // Shows only identity, type, place and speed, and leaves the counters and dates out.
        return "PoiEntity[" + geohash + ", type " + type + ", " + road + " " + town + ", " + latitude + "," + longitude + ", speed " + speed + "]";
    }
}
