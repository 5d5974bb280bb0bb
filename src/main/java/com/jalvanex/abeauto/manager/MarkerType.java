package com.jalvanex.abeauto.manager;

/**
 * MARKER uses the icon for the poi type; CIRCLE uses a speed-sized circle.
 */
public enum MarkerType {
    // display the poi on the map with the icon associated
    MARKER,

    // display a circle for the poi
    CIRCLE
}
