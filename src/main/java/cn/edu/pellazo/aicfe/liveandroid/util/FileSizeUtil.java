/*
 * Gives the size of a file in bytes.
 */
package cn.edu.pellazo.aicfe.liveandroid.util;

import java.io.File;

public class FileSizeUtil {

    /**
     * 文件字节数，文件不存在时为 0
     */
    public static long getFileSize(File file) {
        return file.exists() ? file.length() : 0;
    }
}
