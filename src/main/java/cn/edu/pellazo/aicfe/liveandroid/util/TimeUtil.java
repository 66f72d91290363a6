/*
 * Formats time stamps: a local date by pattern, and the UTC form (yyyy-MM-dd'T'HH:mm:ss'Z') used
 * by the Agora message-history query.
 */
package cn.edu.pellazo.aicfe.liveandroid.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

    private static final String UTC_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /**
     * 毫秒时间戳按 pattern 转为本地时间字符串
     */
    public static String timeStamp2Date(long timeStamp, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeStamp));
    }

    /**
     * 毫秒时间戳转 UTC 时间字符串
     */
    public static String timeStamp2UTC(long timeStamp) {
        SimpleDateFormat format = new SimpleDateFormat(UTC_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(timeStamp));
    }

    /**
     * 当前时间的 UTC 时间字符串
     */
    public static String local2UTC() {
        return timeStamp2UTC(System.currentTimeMillis());
    }
}
