/*
 * Shows and hides dialogs without the window errors that hit a dialog whose activity is closing:
 * a dialog is shown only while the activity behind its context is alive, and a dismiss whose
 * window is already gone is ignored.
 */
package cn.edu.pellazo.aicfe.liveandroid.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

public class SafeDialogOper {

    /**
     * Shows the dialog unless it already shows or its activity is finishing or destroyed. A
     * dialog built on a context that is no activity (the application) has no window to show in
     * and is not shown either.
     */
    public static void safeShowDialog(Dialog dialog) {
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        Activity activity = getActivity(dialog.getContext());
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        dialog.show();
    }

    public static void safeDismissDialog(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            // 窗口已随页面移除
            e.printStackTrace();
        }
    }

    /**
     * A dialog's context wraps the context it was built on in a theme, so the activity is found
     * by unwrapping.
     */
    private static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
