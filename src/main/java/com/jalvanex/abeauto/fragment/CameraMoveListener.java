/*
 * Callback that receives the map camera's new target position.
 */
package com.jalvanex.abeauto.fragment;

import com.google.android.gms.maps.model.LatLng;

public interface CameraMoveListener {
    void onCameraMoved(LatLng position);
}
