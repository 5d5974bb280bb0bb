/*
 * Orders alert elements newest first by their effective date, which is lastUpdateDate, or
 * creationDate when lastUpdateDate is zero.
 */
package com.jalvanex.abeauto.adapter;

import java.util.Comparator;

import poi.data.model.PoiEntity;

final class ElementDateComparator implements Comparator {
    final AlertListAdapter owner;
    ElementDateComparator(AlertListAdapter newowner) {
        owner = newowner;
    }

    @Override
    public final int compare(Object elementRhs, Object elementLhs) {
        final PoiEntity elementR = (PoiEntity)elementRhs;
        final PoiEntity elementL = (PoiEntity)elementLhs;

        long dateR = elementR.lastUpdateDate;
        if (dateR == 0) dateR = elementR.creationDate; // First creation date

        long dateL = elementL.lastUpdateDate;
        if (dateL == 0) dateL = elementL.creationDate; // First creation date

        // Comparing the second argument's date with the first's reverses the natural order: for
        // dates 100 and 200 this returns 1, which puts 200 first.
        return Long.compare(dateL, dateR);
    }
}
