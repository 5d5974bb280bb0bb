package com.jalvanex.abelib.util;

/**
 * This enum describes if a direction is in our proper direction or in the contrary
 *
 */
public enum DirectionEnum {
    /**
     * The sign gives the direction: 1 for same, -1 for contrary, 0 when unknown.
     */
    MY_DIRECTION(1), CONTRARY_DIRECTION(-1), UNKNOWN(0);
    
    private int mDirection;
    
    DirectionEnum(int direction) {
        mDirection = direction;
    }

    public final int getDirection() {
        return mDirection;
    }
}
