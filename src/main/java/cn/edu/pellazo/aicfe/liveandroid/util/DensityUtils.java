/*
 * Converts between dp and px with the display density of the app (or of the system when the app
 * context is not there yet).
 */
package cn.edu.pellazo.aicfe.liveandroid.util;

import android.content.res.Resources;

import cn.edu.pellazo.aicfe.liveandroid.MyApplication;

public class DensityUtils {

    private static float density() {
        Resources resources = MyApplication.getContext() != null
                ? MyApplication.getContext().getResources() : Resources.getSystem();
        return resources.getDisplayMetrics().density;
    }

    public static int dip2px(float dpValue) {
        return (int) (dpValue * density() + 0.5f);
    }

    public static float px2dip(float pxValue) {
        return pxValue / density();
    }
}
