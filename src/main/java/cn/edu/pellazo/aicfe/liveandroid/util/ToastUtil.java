/*
 * Shows short toasts on the application context. Calls from other threads are posted to the main
 * thread. showCenterMessage shows the toast in the middle of the screen.
 */
package cn.edu.pellazo.aicfe.liveandroid.util;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import cn.edu.pellazo.aicfe.liveandroid.MyApplication;

public class ToastUtil {

    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile ToastUtil instance;

    /**
     * Bound to the main looper, so whatever is posted here runs on the UI thread, whichever thread
     * calls show.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static ToastUtil getInstance() {
        if (instance == null) {
            synchronized (ToastUtil.class) {
                // Checked again inside the lock because two threads can both see null before one
                // of them creates the instance.
                if (instance == null) {
                    instance = new ToastUtil();
                }
            }
        }
        return instance;
    }

    public void showToast(String msg) {
        show(msg, false);
    }

    public void showToast(int resId) {
        show(MyApplication.getContext().getString(resId), false);
    }

    public void showCenterMessage(int resId) {
        show(MyApplication.getContext().getString(resId), true);
    }

    private void show(final String msg, final boolean center) {
        // Off the main thread, the same call is posted to the main looper. There it passes this
        // check and shows the toast, so a toast is only created on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    show(msg, center);
                }
            });
            return;
        }
        Toast toast = Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT);
        if (center) {
            // Centres the toast both ways with no offset.
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
