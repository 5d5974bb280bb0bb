/*
 * Stand-in for Google Maps for Android's SupportMapFragment (com.google.android.gms.maps), in its
 * support-library flavour with getMap(): the view is a plain placeholder, and the map a GoogleMap
 * stand-in.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private View mapView;
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new FrameLayout(getActivity());
        mapView.setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
        map = new GoogleMap(mapView);
        return mapView;
    }

    /** The map, once the view exists; null before. */
    public final GoogleMap getMap() {
        return map;
    }
}
