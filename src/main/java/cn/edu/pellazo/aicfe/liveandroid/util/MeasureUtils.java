/*
 * Screen and status-bar measures for screens that draw under the status bar.
 */
package cn.edu.pellazo.aicfe.liveandroid.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

public class MeasureUtils {

    /**
     * Adds the status bar's height to the top padding of the view, so a screen laid out under
     * the status bar keeps its content below it.
     */
    public static void setPaddingTop(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(activity),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * 屏幕宽度（像素，整个屏幕）
     */
    public static int getScreenDisplayMetricsWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * 屏幕高度（像素，整个屏幕）
     */
    public static int getScreenDisplayMetricsHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * 应用可用的屏幕高度（像素，不含系统导航栏）
     */
    public static int getLayoutDisplayMetricsHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    private static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
