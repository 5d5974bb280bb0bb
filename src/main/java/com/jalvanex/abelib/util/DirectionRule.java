/*
 * Decides whether a point of interest's danger applies to the current heading. It compares the
 * heading with the point's bearing, turned by 180 degrees when the point's sens is "-1".
 */
package com.jalvanex.abelib.util;

import poi.data.model.PoiEntity;

import android.text.TextUtils;

/**
 * This class stands in as the repository of rules around direction
 *
 */
public class DirectionRule {
	
	private final static String TAG = DirectionRule.class.getCanonicalName();
	
	public static boolean isDangerInMyDirection(float rotation, PoiEntity poi) {
		// Defaults to true, which is also returned when sens or bearing is empty, when sens is
		// "0", or when anything throws, such as an unparsable bearing or a null poi.
		boolean myDirection = true;
		
		try {
			String sens = poi.sens;
			String directionRadar = poi.bearing;
			if(!TextUtils.isEmpty(sens) && !TextUtils.isEmpty(directionRadar)) {
				float directionRadarFlt = Float.parseFloat(directionRadar);
				float directionRadarFfin = directionRadarFlt;
				ABELog.d(TAG, "computeDirectionCore, sens : " + sens + " directionRadar : " + directionRadarFlt + ", " + "rotation : " + rotation);
				if (!sens.equals("0")) {
					if (sens.equals("-1")) directionRadarFfin = (directionRadarFlt + 180) % 360;
					if (directionRadarFfin < 0) directionRadarFfin += 360;
					// Wrapped to -180..180, so 350 against a rotation of 10 gives -20.
					float rotationDiff = ((directionRadarFfin - rotation) % 360 + 540) % 360 - 180;
					ABELog.d(TAG, "computeDirectionCore rotationDiff = " + rotationDiff 
								+ ", directionRadar fin : " + directionRadarFfin);
					// Example: a bearing of 100 with sens "-1" becomes 280; against a rotation of
					// 30 the difference is -110, beyond 70, so the danger is not in my direction.
					if (Math.abs(rotationDiff) > 70) myDirection = false;
				}				
			}
		}catch(Exception e) {
			ABELog.e(TAG, "!!!! error e = " + e);
		}
		return myDirection;
	}
	
}
