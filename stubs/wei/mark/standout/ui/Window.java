/*
 * Stand-in for StandOut's Window (wei.mark.standout.ui): the frame a floating window's view lives
 * in.
 */
package wei.mark.standout.ui;

import android.content.Context;
import android.widget.FrameLayout;

import wei.mark.standout.StandOutWindow;

public class Window extends FrameLayout {

    public final int id;

    /**
     * This stub only stores the id, while StandOut's own constructor also builds the window's
     * frame and content.
     */
    public Window(Context context, int id) {
        super(context);
        this.id = id;
    }

    @Override
    public StandOutWindow.StandOutLayoutParams getLayoutParams() {
        return (StandOutWindow.StandOutLayoutParams) super.getLayoutParams();
    }
}
