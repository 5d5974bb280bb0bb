/*
 * Host callbacks for taps on RoadInfoFragment's volume and luminosity icons.
 */
package com.jalvanex.abeauto.fragment;

public interface RoadInfoListener {
    void onVolumeClicked();

    void onLuminosityClicked();
}
