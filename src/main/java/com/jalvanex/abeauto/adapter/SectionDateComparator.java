/*
 * Orders DateSection objects newest first by timestamp and logs each comparison of unequal
 * timestamps.
 */
package com.jalvanex.abeauto.adapter;

import com.jalvanex.abelib.util.ABELog;

import java.util.Comparator;

final class SectionDateComparator implements Comparator {
    final AlertListAdapter owner;
    SectionDateComparator(AlertListAdapter newowner) {
        owner = newowner;
    }

    @Override
    public final int compare(Object sectionRhs, Object sectionLhs) {
        long dateL = ((DateSection) sectionRhs).timestamp;
        long dateR = ((DateSection) sectionLhs).timestamp;

        // The negated difference is positive when the second section is newer: timestamps 100 and
        // 200 give 100, so the method returns 1 and the 200 section comes first.
        if (-(dateL - dateR) > 0) {
            ABELog.d("AlertlistAdapter", "dateL < DateR : " + ((DateSection)sectionRhs).caption + ", < " + ((DateSection)sectionLhs).caption);
            return 1;
        } else if (dateL == dateR) {
            return 0;
        } else {
            ABELog.d("AlertlistAdapter", "dateL > DateR : " + ((DateSection)sectionRhs).caption + ", > " + ((DateSection)sectionLhs).caption);
            return -1;
        }
    }
}
