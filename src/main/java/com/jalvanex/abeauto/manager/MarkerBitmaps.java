/*
 * Builds the bitmaps used to draw points of interest on the map and keeps them in three
 * process-wide static caches keyed by small integers. getMarkerOrCircleBitmap reads a preference
 * on each call. It then either picks an icon by the point's type, or picks a translucent circle
 * whose size comes from the point's speed and whose color comes from its type. Each cache is
 * filled in one pass the first time it is read while empty, and clearCaches empties all three so
 * that later reads decode or draw them again.
 */
package com.jalvanex.abeauto.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.jalvanex.abeauto.R;
import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.PoiEntityUtils;
import poi.data.model.PoiEntity;

public final class MarkerBitmaps {

    /**
     * Icons keyed by point type; only keys 0, 1, 2, 4, 5, 6 and 7 are filled, so any other type
     * maps to null.
     */
    private static final SparseArray<Bitmap> markerBitmaps = new SparseArray<>();
    private static final SparseArray<Bitmap> poiTypeBitmaps = new SparseArray<>();
    /**
     * Circles keyed 1 to 6: keys 1 to 3 are the small, medium and big circles in -3407872, and
     * keys 4 to 6 are the same sizes in -30720.
     */
    private static final SparseArray<Bitmap> circleBitmaps  = new SparseArray<>();
    /**
     * Only empties the caches; each getter refills its own cache on its next use, with the
     * Resources passed at that time.
     */
    public static void clearCaches() {
        markerBitmaps.clear();
        poiTypeBitmaps.clear();
        circleBitmaps.clear();
    }
    public static SparseArray<Bitmap> getMarkerBitmaps(Resources resources) {
        // The whole set loads only while the cache is empty, so the Resources from the first call
        // decides the bitmaps until clearCaches runs; in that state every null check inside
        // passes.
        if (markerBitmaps.size() == 0) {
            if (markerBitmaps.get(0) == null) {
                markerBitmaps.put(0, BitmapFactory.decodeResource(resources, R.drawable.marker_mobile));
            }
            if (markerBitmaps.get(1) == null) {
                markerBitmaps.put(1, BitmapFactory.decodeResource(resources, R.drawable.marker_fixe));
            }
            if (markerBitmaps.get(4) == null) {
                markerBitmaps.put(4, BitmapFactory.decodeResource(resources, R.drawable.marker_feu));
            }
            if (markerBitmaps.get(6) == null) {
                markerBitmaps.put(6, BitmapFactory.decodeResource(resources, R.drawable.marker_troncon));
            }
            if (markerBitmaps.get(2) == null) {
                markerBitmaps.put(2, BitmapFactory.decodeResource(resources, R.drawable.marker_danger));
            }
            if (markerBitmaps.get(5) == null) {
                markerBitmaps.put(5, BitmapFactory.decodeResource(resources, R.drawable.marker_bouchon));
            }
            if (markerBitmaps.get(7) == null) {
                markerBitmaps.put(7, BitmapFactory.decodeResource(resources, R.drawable.marker_ptpoucet_mvt));
            }
        }
        return markerBitmaps;
    }

    public static SparseArray<Bitmap> getPoiTypeBitmaps(Resources resources) {
        if (poiTypeBitmaps.size() == 0) {
            if (poiTypeBitmaps.get(0) == null) {
                poiTypeBitmaps.put(0, BitmapFactory.decodeResource(resources, R.drawable.poi_type_mobile));
            }
            if (poiTypeBitmaps.get(1) == null) {
                poiTypeBitmaps.put(1, BitmapFactory.decodeResource(resources, R.drawable.poi_type_fixe));
            }
            if (poiTypeBitmaps.get(4) == null) {
                poiTypeBitmaps.put(4, BitmapFactory.decodeResource(resources, R.drawable.poi_type_croisement));
            }
            if (poiTypeBitmaps.get(6) == null) {
                poiTypeBitmaps.put(6, BitmapFactory.decodeResource(resources, R.drawable.poi_type_troncon));
            }
            if (poiTypeBitmaps.get(2) == null) {
                poiTypeBitmaps.put(2, BitmapFactory.decodeResource(resources, R.drawable.poi_type_danger));
            }
            if (poiTypeBitmaps.get(5) == null) {
                poiTypeBitmaps.put(5, BitmapFactory.decodeResource(resources, R.drawable.poi_type_bouchon));
            }
        }
        return poiTypeBitmaps;
    }

    public static MapMarker getMarkerOrCircleBitmap(Context context, Resources resources, PoiEntity poi) {
        MapMarker mapMarker = null;
        // A null point is logged and yields a null marker instead of throwing.
        if(poi == null){
            ABELog.e("Utils","speed, getMarkerOrCircleBitmap poi null");
        }else{


        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Read on every call and true when the preference was never set, so icons are the default.
        boolean displayPreciseRadars = preferences.getBoolean(
                resources.getString(R.string.pref_display_precise_radars_key), true);
        if (displayPreciseRadars) {
            // no need to manage circles, just get the bitmap for poi type
            mapMarker = new MapMarker();
            mapMarker.type = MarkerType.MARKER;
            mapMarker.bitmap = getMarkerBitmaps(resources).get(poi.type);
        }
        else {
            // get speed to determine the radius of the circle
            String strSpeed = poi.speed;
            ABELog.d("Utils","getMarkerOrCircleBitmap speed :"+strSpeed+", for poi :"+poi);
            try {
                // A null or empty speed counts as 0; a non-numeric one throws
                // NumberFormatException, which the catch below turns into a null result.
                int speed = TextUtils.isEmpty(strSpeed) ? 0 : Integer.parseInt(strSpeed);

                // Key 1, the small -3407872 circle, is kept whenever the color matches neither
                // value tested in the chosen branch.
                int bitmapDrawing = 1;

                // -30720 is orange (0xFFFF8800), -3407872 is red (0xFFCC0000)
                if (speed <= 50) {
                    int color = PoiEntityUtils.getPoiEntityColor(poi.type);
                    if (color == -30720) {
                        bitmapDrawing = 4;
                    }
                } else if (speed > 50 && speed <= 90) {
                    int color = PoiEntityUtils.getPoiEntityColor(poi.type);
                    if (color == -30720) {
                        bitmapDrawing = 5;
                    }
                    else if (color == -3407872) {
                        bitmapDrawing = 2;
                    }
                } else if (speed > 90) {
                    int color = PoiEntityUtils.getPoiEntityColor(poi.type);
                    if (color == -30720) {
                        bitmapDrawing = 6;
                    }
                    else if (color == -3407872) {
                        bitmapDrawing = 3;
                    }
                }
                mapMarker = new MapMarker();
                mapMarker.type = MarkerType.CIRCLE;
                // All six circles are drawn together on the first circle request, using the radii
                // PoiEntityUtils holds at that moment.
                if (circleBitmaps.size() == 0) {
                    circleBitmaps.put(1, createCircleBitmap(PoiEntityUtils.smallRadius, -3407872));
                    circleBitmaps.put(2, createCircleBitmap(PoiEntityUtils.mediumRadius, -3407872));
                    circleBitmaps.put(3, createCircleBitmap(PoiEntityUtils.bigRadius, -3407872));
                    circleBitmaps.put(4, createCircleBitmap(PoiEntityUtils.smallRadius, -30720));
                    circleBitmaps.put(5, createCircleBitmap(PoiEntityUtils.mediumRadius, -30720));
                    circleBitmaps.put(6, createCircleBitmap(PoiEntityUtils.bigRadius, -30720));
                }
                mapMarker.bitmap = circleBitmaps.get(bitmapDrawing);
            }
            catch (Exception e){
                ABELog.e("Utils","getMarkerOrCircleBitmap exception", e);
                mapMarker = null;
            }
        }
        }
        return mapMarker;
    }

    private static Bitmap createCircleBitmap(int radius, int color) {

        // Integer division truncates: a radius of 2500 gives 100, so the bitmap is 200 by 200 with
        // the circle centred at (100, 100).
        int radiusInPx = radius / 25;
        Bitmap bmp = Bitmap.createBitmap(radiusInPx * 2, radiusInPx * 2, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Keeps the color's red, green and blue and caps alpha at 0x55, giving a translucent fill
        // under the opaque outline.
        paint.setColor(0x55ffffff & color);
        canvas.drawCircle(radiusInPx, radiusInPx, radiusInPx, paint);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0f);
        // One pixel less than the fill radius, so the 2 pixel stroke, centred on the path, reaches
        // the bitmap edge without being cut off.
        canvas.drawCircle(radiusInPx, radiusInPx, radiusInPx - 1, paint);

        return bmp;
    }
}
