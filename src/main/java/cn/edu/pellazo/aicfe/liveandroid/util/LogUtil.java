/*
 * Logs to android.util.Log at error level under one tag. e(fmt, args) replaces each '@' in fmt with
 * the next argument in turn; eJson logs a label followed by the object as Gson JSON.
 */
package cn.edu.pellazo.aicfe.liveandroid.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "LiveAndroid";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * 以 @ 作为占位符，例如 e("uid=@ status=@", 12, "speaker") 输出 uid=12 status=speaker
     */
    public static void e(String format, Object... args) {
        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            if (c == '@' && args != null && index < args.length) {
                sb.append(args[index++]);
            } else {
                sb.append(c);
            }
        }
        e(sb.toString());
    }

    public static void eJson(String msg, Object object) {
        e(msg + ModelParser.toJson(object));
    }
}
