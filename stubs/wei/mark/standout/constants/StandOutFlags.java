/*
 * Stand-in for StandOut's StandOutFlags (wei.mark.standout.constants): how a floating window
 * behaves.
 */
package wei.mark.standout.constants;

public final class StandOutFlags {

    /** A drag on the window's body moves the window. */
    public static final int FLAG_BODY_MOVE_ENABLE = 1;
    /** The window is kept inside the screen. */
    public static final int FLAG_WINDOW_EDGE_LIMITS_ENABLE = 1 << 1;

    private StandOutFlags() {
    }
}
