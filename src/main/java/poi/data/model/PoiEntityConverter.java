/*
 * Maps each RoadReport of a RoadReportList to a new PoiEntity with the same values, keeping order
 * and duplicates. Text fields such as geohash, road and speed are copied as they are, null
 * included.
 */
package poi.data.model;

import com.jalvanex.abeauto.model.api.RoadReport;
import com.jalvanex.abeauto.model.api.RoadReportList;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the backend's RoadReports into PoiEntities, field by field. Missing numbers become 0.
 */
public final class PoiEntityConverter {

    /**
     * No instances; the class offers only its static method.
     */
    private PoiEntityConverter() {
    }

    public static List<PoiEntity> toPoiEntities(RoadReportList list) {
        List<PoiEntity> result = new ArrayList<PoiEntity>();
        // A null list or a null item list gives an empty list, never null.
        if (list == null || list.items == null) {
            return result;
        }
        for (RoadReport rr : list.items) {
            PoiEntity poi = new PoiEntity();
            // Each null check is needed because unboxing a null wrapper would throw a
            // NullPointerException.
            poi.creationDate = rr.creationDate == null ? 0 : rr.creationDate;
            poi.latitude = rr.latitude == null ? 0 : rr.latitude;
            poi.longitude = rr.longitude == null ? 0 : rr.longitude;
            poi.idCreationUser = rr.idCreationUser;
            poi.type = rr.type == null ? 0 : rr.type;
            poi.description = rr.description;
            // A null geohash here produces a PoiEntity that equals no other object.
            poi.geohash = rr.geohash;
            poi.road = rr.road;
            poi.town = rr.town;
            poi.bearing = rr.bearing;
            poi.speed = rr.speed;
            poi.sens = rr.sens;
            poi.score = rr.score == null ? 0 : rr.score;
            poi.nbMeeting = rr.nbMeeting == null ? 0 : rr.nbMeeting;
            poi.nbPlus = rr.nbPlus == null ? 0 : rr.nbPlus;
            poi.nbMinus = rr.nbMinus == null ? 0 : rr.nbMinus;
            poi.state = rr.state == null ? 0 : rr.state;
            poi.frontOrBack = rr.frontOrBack == null ? 0 : rr.frontOrBack;
            poi.lengthSection = rr.lengthSection == null ? 0 : rr.lengthSection;
            // time and lastUpdateDate stay at 0, because nothing in RoadReport is copied into
            // them.
            result.add(poi);
        }
        return result;
    }
}
