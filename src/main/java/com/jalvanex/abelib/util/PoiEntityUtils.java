/*
 * Maps the integer hotspot type and state codes to display strings, drawables, alert colors and
 * map circle radii. The types split into two groups: mobile, danger and traffic jam are orange and
 * temporary, while speed, light and section are red and fixed. The color helper is the base for
 * the red and orange checks and for the hotspot message. Codes with no matching case fall back to
 * null, white or an empty string, depending on the method.
 */
package com.jalvanex.abelib.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.jalvanex.abelib.R;

public class PoiEntityUtils {

    /**
     * The color checks compare getPoiEntityColor's result to these constants, so the two must stay
     * distinct for the red and orange tests to tell the groups apart.
     */
    public static final int RED_COLOR = 0xffcc0000;
    public static final int ORANGE_COLOR = 0xffff8800;

	public static final int TYPE_MOBILE = 0;
	public static final int TYPE_SPEED = 1;
	public static final int TYPE_DANGER = 2;
	/**
	 * Neither this code nor TYPE_CAILLOU has a case in any mapping here, so both yield null text
	 * and drawable, a white color and an empty hotspot message.
	 */
	public static final int TYPE_NOT_USED = 3;
	public static final int TYPE_LIGHT = 4;
	public static final int TYPE_TRAFFIC_JAM = 5;
	public static final int TYPE_SECTION = 6;
    public static final int TYPE_CAILLOU = 7;

    public static String getPoiEntityDescription(Context pContext, int pType) {
        String result = null;
        switch (pType) {
            case PoiEntityUtils.TYPE_MOBILE:
                result = pContext.getResources().getString(R.string.danger_type_mobile);
                break;

            case PoiEntityUtils.TYPE_SPEED:
                result = pContext.getResources().getString(R.string.danger_type_fixe);
                break;

            case PoiEntityUtils.TYPE_DANGER:
                result = pContext.getResources().getString(R.string.danger_type_danger);
                break;

            case PoiEntityUtils.TYPE_LIGHT:
                result = pContext.getResources().getString(R.string.danger_type_croisement);
                break;

            case PoiEntityUtils.TYPE_TRAFFIC_JAM:
                result = pContext.getResources().getString(R.string.danger_type_traffic_jam);
                break;

            case PoiEntityUtils.TYPE_SECTION:
                result = pContext.getResources().getString(R.string.danger_type_section);
                break;
        }

        return result;
    }

    public static String getPoiEntityFlashDirection(Context pContext, int pType) {
        String result = null;

        // Direction codes 0 to 3 map to the front, back, both and unknown strings; any other code
        // gives null.
        if (pType == 0) {
            result = pContext.getResources().getString(R.string.radar_front);
        } else if (pType == 1) {
            result = pContext.getResources().getString(R.string.radar_back);
        } else if (pType == 2) {
            result = pContext.getResources().getString(R.string.radar_both);
        } else if (pType == 3) {
            result = pContext.getResources().getString(R.string.radar_direction_unknown);
        }

        return result;
    }

    public static Drawable getPoiEntityDrawable(Context pContext, int pType) {
        Drawable d = null;

        switch (pType) {
            case PoiEntityUtils.TYPE_MOBILE :
                d = pContext.getResources().getDrawable(R.drawable.edit_poi_type_mobile);
                break;

            case PoiEntityUtils.TYPE_SPEED :
                d = pContext.getResources().getDrawable(R.drawable.edit_poi_type_fixe);
                break;

            case PoiEntityUtils.TYPE_DANGER :
                d = pContext.getResources().getDrawable(R.drawable.edit_poi_type_alerte);
                break;

            case PoiEntityUtils.TYPE_LIGHT :
                d = pContext.getResources().getDrawable(R.drawable.edit_poi_type_croisement);
                break;

            case PoiEntityUtils.TYPE_TRAFFIC_JAM :
                d = pContext.getResources().getDrawable(R.drawable.edit_poi_type_bouchon);
                break;

            case PoiEntityUtils.TYPE_SECTION :
                d = pContext.getResources().getDrawable(R.drawable.edit_poi_type_troncon);
                break;
        }

        return d;
    }

    public static int getPoiEntityColor(int pType) {
        // White is the default, returned for any code outside the six listed types.
        int result = android.graphics.Color.WHITE;

        switch (pType) {
            case TYPE_MOBILE :
            case TYPE_DANGER :
            case TYPE_TRAFFIC_JAM :
                result = ORANGE_COLOR;
                break;

            case TYPE_SPEED :
            case TYPE_LIGHT :
            case TYPE_SECTION :
                result = RED_COLOR;
                break;
        }

        return result;
    }

    public static String getPoiEntityText(Context pContext, int pType) {
        String result = null;

        switch (pType) {
            case TYPE_MOBILE :
            case TYPE_DANGER :
            case TYPE_TRAFFIC_JAM :
                result = pContext.getResources().getString(R.string.danger_type_orange_message);
                break;

            case TYPE_SPEED :
            case TYPE_LIGHT :
            case TYPE_SECTION :
                result = pContext.getResources().getString(R.string.danger_type_red_message);
                break;
        }

        return result;
    }

    /**
     * Red is decided through the color table, so it matches exactly TYPE_SPEED, TYPE_LIGHT and
     * TYPE_SECTION, the same set as isFixedPoi.
     */
    public static boolean isHotspotRed(int pType)  {
        return (getPoiEntityColor(pType) == RED_COLOR);
    }

    public static boolean isHotspotOrange(int pType)  {
        return (getPoiEntityColor(pType) == ORANGE_COLOR);
    }

    /**
     * Unlike getPoiEntityText, which returns null for other codes, this returns an empty string
     * when the type is neither red nor orange, and it reads the string through the context
     * directly.
     */
    public static String getMessageForHotspotType(int pType, Context pContext) {

        if (isHotspotRed(pType)) {
            return pContext.getString(R.string.danger_type_red_message);
        } else if (isHotspotOrange(pType)) {
            return pContext.getString(R.string.danger_type_orange_message);
        }

        return new String();
    }

    /**
     * These fields are public, static and not final, so any code can change these radii, and the
     * change affects every later radius lookup in the process.
     */
    public static int smallRadius = 250;
    public static int mediumRadius = 1000;
    public static int bigRadius = 2000;

    /**
     * With pIsAlert true the radius is always 500 m, whatever the server value. Otherwise, a value
     * under 70 gives smallRadius, 70 to 109 gives mediumRadius, and 110 or more gives bigRadius.
     * For example, (90, false) gives 1000, (110, false) gives 2000 and (90, true) gives 500.
     */
    public static int getPoiEntityCircleRadiusMeters(int pRadiusFromServer, boolean pIsAlert) {
        int result;

        if (pIsAlert) result = 500;
        else {
            if (pRadiusFromServer < 70) result = smallRadius;
            else if (pRadiusFromServer >= 70 && pRadiusFromServer < 110) result = mediumRadius;
            else result = bigRadius;
        }

        return result;
    }

    public static boolean isFixedPoi(int pType) {
        return pType == TYPE_SPEED
                || pType == TYPE_LIGHT
                || pType == TYPE_SECTION;
    }

    /**
     * This is the complement of isFixedPoi only over the six listed types; TYPE_NOT_USED and
     * TYPE_CAILLOU are neither fixed nor temporary.
     */
    public static boolean isTemporaryPoi(int pType) {
        return pType == TYPE_MOBILE
                || pType == TYPE_DANGER
                || pType == TYPE_TRAFFIC_JAM;
    }

    /**
     * Action labels cover states 0 to 5, while getPoiEntityStateText below stops at 4; other codes
     * return null.
     */
    public static String getPoiEntityStateActionText(Context pContext, int pState) {
        String result = null;

        switch (pState) {
            case 0:
                result = pContext.getResources().getString(R.string.danger_state_action_fixed);
                break;
            case 1:
                result = pContext.getResources().getString(R.string.danger_state_action_transient);
                break;
            case 2:
                result = pContext.getResources().getString(R.string.danger_state_action_proposed);
                break;
            case 3:
                result = pContext.getResources().getString(R.string.danger_state_action_proposed_delete);
                break;
            case 4:
                result = pContext.getResources().getString(R.string.danger_state_action_delete);
                break;
            case 5:
                result = pContext.getResources().getString(R.string.danger_state_action_update);
                break;
        }
        return result;
    }

    public static String getPoiEntityStateText(Context pContext, int pState) {
        String result = null;

        switch (pState) {
            case 0:
                result = pContext.getResources().getString(R.string.danger_state_fixed);
                break;
            case 1:
                result = pContext.getResources().getString(R.string.danger_state_transient);
                break;
            case 2:
                result = pContext.getResources().getString(R.string.danger_state_proposed);
                break;
            case 3:
                result = pContext.getResources().getString(R.string.danger_state_proposed_delete);
                break;
            case 4:
                result = pContext.getResources().getString(R.string.danger_state_delete);
                break;
        }

        return result;
    }

}
