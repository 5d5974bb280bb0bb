/*
 * Stand-in for Google Maps for Android's CameraUpdate (com.google.android.gms.maps): a camera
 * position to go to, worked out from the map's current one.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Move {
        CameraPosition apply(CameraPosition current);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
