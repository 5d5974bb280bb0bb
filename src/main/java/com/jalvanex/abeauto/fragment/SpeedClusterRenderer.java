/*
 * Styles each HotspotClusterItem marker before it is drawn. The icon comes from MarkerBitmaps for
 * the item's POI, and the alpha depends on the returned marker type. The title is the POI's road
 * name, or a localized unknown-road text, and the snippet is a fixed string. Both strings are
 * loaded once from the constructor's context. Drawing of clusters is left to
 * DefaultClusterRenderer.
 */
package com.jalvanex.abeauto.fragment;

import android.content.Context;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.manager.MapMarker;
import com.jalvanex.abeauto.manager.MarkerBitmaps;
import com.jalvanex.abeauto.manager.MarkerType;
import com.jalvanex.abelib.util.ABELog;
import com.google.android.gms.maps.model.MarkerOptions;

final class SpeedClusterRenderer extends com.google.maps.android.clustering.view.DefaultClusterRenderer<HotspotClusterItem> {
    /**
     * Holds only the last descriptor built; it is replaced on each render.
     */
    private com.google.android.gms.maps.model.BitmapDescriptor icon;
    final MapFragment mapFragment;
    private String snippet;
    private String unknownRoadName;

    @Override
    protected final void onBeforeClusterItemRendered(HotspotClusterItem fixedclusteritem, MarkerOptions markerOptions) {
        super.onBeforeClusterItemRendered(fixedclusteritem, markerOptions);
        ABELog.d(MapFragment.TAG, "speed, onBeforeClusterItemRendered for : " + fixedclusteritem + ", poi :" + fixedclusteritem.poi);
        // A null or empty road falls back to the unknown text; for example, road "" gets the
        // unknown-road title.
        String roadName = unknownRoadName;
        if (fixedclusteritem.poi.road != null && fixedclusteritem.poi.road.length() != 0) {
            roadName = fixedclusteritem.poi.road;
        }
        MapMarker metadata = MarkerBitmaps.getMarkerOrCircleBitmap(context, mapFragment.getResources(), fixedclusteritem.poi);
        // With no bitmap, the icon is left as the superclass set it.
        if (metadata.bitmap != null) {
            ABELog.d("Utils", "speed, onBeforeClusterItemRendered btm OK");
            icon = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(metadata.bitmap);
            markerOptions.icon(icon);
        } else {
            ABELog.d("Utils", "speed, onBeforeClusterItemRendered btm null");
        }
        // Full opacity for MARKER and half for CIRCLE; any other type keeps the alpha the options
        // already had.
        if (metadata.type == MarkerType.MARKER) {
            markerOptions.alpha(1.0F);
        } else if (metadata.type == MarkerType.CIRCLE) {
            markerOptions.alpha(0.5F);
        }
        markerOptions.title(roadName);
        markerOptions.snippet(snippet);
    }

    public SpeedClusterRenderer(MapFragment mapFragment, Context context, com.google.android.gms.maps.GoogleMap googleMap,
            com.google.maps.android.clustering.ClusterManager<HotspotClusterItem> clustermanager) {
        super(context, googleMap, clustermanager);
        // onBeforeClusterItemRendered reads this field, so it must be set before any rendering. It
        // is declared below this constructor.
        this.context = context;
        this.mapFragment = mapFragment;
        // The same snippet text is used for every marker.
        snippet = context.getString(R.string.map_snippet_title);
        unknownRoadName = context.getString(R.string.map_road_name_unknown);
    }

    private Context context;
}
