/*
 * Null-safe helpers for a Handler owned by an Activity. Messages are only sent while the activity
 * is neither finishing nor destroyed, so nothing new is queued for a screen that is going away.
 * Removing and checking only need a handler, so the removals callers make in onDestroy still
 * clear the queue.
 */
package cn.edu.pellazo.aicfe.liveandroid.util;

import android.app.Activity;
import android.os.Handler;

public class HandlerSafe {

    private static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static void sendMessage(Activity activity, Handler handler, Object obj, int what) {
        if (handler != null && isAlive(activity)) {
            handler.sendMessage(handler.obtainMessage(what, obj));
        }
    }

    public static void sendEmptyMessageDelayed(Activity activity, Handler handler, int what, long delayMillis) {
        if (handler != null && isAlive(activity)) {
            handler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    public static void removeMessages(Activity activity, Handler handler, int... whats) {
        if (handler != null) {
            for (int what : whats) {
                handler.removeMessages(what);
            }
        }
    }

    public static boolean hasMessages(Activity activity, Handler handler, int what) {
        return handler != null && handler.hasMessages(what);
    }
}
