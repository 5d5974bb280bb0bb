/*
 * Stand-in for the StandOut floating-window library (wei.mark.standout): a Service that shows
 * windows above other apps through the WindowManager, moves them when dragged, keeps a persistent
 * notification while they are shown, and closes them.
 */
package wei.mark.standout;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

public abstract class StandOutWindow extends Service {

    public static final int DEFAULT_ID = 0;
    public static final String ACTION_SHOW = "SHOW";
    public static final String ACTION_CLOSE_ALL = "CLOSE_ALL";

    private final SparseArray<Window> windows = new SparseArray<Window>();
    private WindowManager windowManager;
    private float lastRawX;
    private float lastRawY;

    public static class StandOutLayoutParams extends WindowManager.LayoutParams {
        public StandOutLayoutParams(int id, int w, int h, int xpos, int ypos) {
            super(w, h, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            gravity = Gravity.TOP | Gravity.LEFT;
            x = xpos;
            y = ypos;
        }
    }

    /** Shows window id of the given StandOutWindow service. */
    public static void show(Context context, Class<? extends StandOutWindow> cls, int id) {
        context.startService(new Intent(context, cls).setAction(ACTION_SHOW).putExtra("id", id));
    }

    public abstract String getAppName();

    public abstract int getAppIcon();

    public abstract void createAndAttachView(int id, FrameLayout frame);

    public abstract StandOutLayoutParams getParams(int id, Window window);

    public int getFlags(int id) {
        return 0;
    }

    /** The id of the persistent notification. */
    public int getPersistentNotificationId() {
        return 1;
    }

    public String getPersistentNotificationTitle(int id) {
        return getAppName();
    }

    public String getPersistentNotificationMessage(int id) {
        return "";
    }

    public Intent getPersistentNotificationIntent(int id) {
        return null;
    }

    /** Return true to keep the window open. */
    public boolean onClose(int id, Window window) {
        return false;
    }

    /** Return true when the touch is consumed. */
    public boolean onTouchBody(int id, Window window, View view, MotionEvent event) {
        return false;
    }

    public void onMove(int id, Window window, View view, MotionEvent event) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_SHOW.equals(intent.getAction())) {
            show(intent.getIntExtra("id", DEFAULT_ID));
        } else if (intent != null && ACTION_CLOSE_ALL.equals(intent.getAction())) {
            closeAll();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public final synchronized Window show(final int id) {
        Window window = windows.get(id);
        if (window != null) {
            return window;
        }
        window = new Window(this, id);
        createAndAttachView(id, window);
        final Window shown = window;
        window.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return onTouchWindow(id, shown, view, event);
            }
        });
        windowManager.addView(window, getParams(id, window));
        windows.put(id, window);
        startForeground(getPersistentNotificationId(), persistentNotification(id));
        return window;
    }

    public final synchronized void updateViewLayout(int id, StandOutLayoutParams params) {
        Window window = windows.get(id);
        if (window != null) {
            windowManager.updateViewLayout(window, params);
        }
    }

    public final synchronized void close(int id) {
        Window window = windows.get(id);
        if (window != null && !onClose(id, window)) {
            windowManager.removeView(window);
            windows.remove(id);
        }
        if (windows.size() == 0) {
            stopForeground(true);
            stopSelf();
        }
    }

    public final synchronized void closeAll() {
        while (windows.size() > 0) {
            int count = windows.size();
            close(windows.keyAt(0));
            if (windows.size() == count) {
                return;
            }
        }
    }

    private boolean onTouchWindow(int id, Window window, View view, MotionEvent event) {
        boolean consumed = onTouchBody(id, window, view, event);
        if ((getFlags(id) & StandOutFlags.FLAG_BODY_MOVE_ENABLE) == 0) {
            return consumed;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastRawX = event.getRawX();
            lastRawY = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            StandOutLayoutParams params = window.getLayoutParams();
            params.x += (int) (event.getRawX() - lastRawX);
            params.y += (int) (event.getRawY() - lastRawY);
            lastRawX = event.getRawX();
            lastRawY = event.getRawY();
            if ((getFlags(id) & StandOutFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE) != 0) {
                params.x = Math.max(0, Math.min(params.x, getResources().getDisplayMetrics().widthPixels - window.getWidth()));
                params.y = Math.max(0, Math.min(params.y, getResources().getDisplayMetrics().heightPixels - window.getHeight()));
            }
            updateViewLayout(id, params);
            onMove(id, window, view, event);
        }
        return true;
    }

    private Notification persistentNotification(int id) {
        Intent intent = getPersistentNotificationIntent(id);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(getAppIcon())
                .setContentTitle(getPersistentNotificationTitle(id))
                .setContentText(getPersistentNotificationMessage(id))
                .setOngoing(true);
        if (intent != null) {
            builder.setContentIntent(PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        return builder.build();
    }
}
