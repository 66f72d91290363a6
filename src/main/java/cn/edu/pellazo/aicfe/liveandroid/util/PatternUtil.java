/*
 * Checks text against simple patterns.
 */
package cn.edu.pellazo.aicfe.liveandroid.util;

import java.util.regex.Pattern;

public class PatternUtil {

    /**
     * One or more ASCII letters or digits: "Ab12" passes, while "" and "ab-1" fail.
     */
    private static final Pattern NUM_EN = Pattern.compile("^[A-Za-z0-9]+$");

    /**
     * 仅由字母和数字组成
     */
    public static boolean isNumEn(String text) {
        return text != null && NUM_EN.matcher(text).matches();
    }
}
