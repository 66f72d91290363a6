/*
 * Starts file downloads through the FileDownloader library and formats byte counts as short size
 * strings. Both startFileDownload overloads build a task, cap progress callbacks, attach an
 * anonymous listener and start the task at once. The first overload turns the library's callbacks
 * into the small Listener interface. The second downloads with no feedback. getFileSize stands
 * apart and turns a byte count into text with a B, KB, MB or GB unit.
 */
package cn.edu.pellazo.aicfe.liveandroid.download;

import android.text.TextUtils;

import cn.edu.pellazo.aicfe.liveandroid.util.LogUtil;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.text.DecimalFormat;

public class FileDownloaderUtil {

    /**
     * The target path is savePath and fileName joined with no separator, so savePath must end with
     * one: "/sdcard/dl/" plus "a.pdf" gives "/sdcard/dl/a.pdf". listener may be null, and then the
     * download still runs but nothing is reported.
     */
    public static void startFileDownload(String downloadUrl, String savePath, String fileName, final Listener listener) {

        FileDownloader.getImpl().create(downloadUrl)
                .setPath(savePath + fileName)
                .setCallbackProgressTimes(400)//设置最多400次回调progress
                .setMinIntervalUpdateSpeed(500)//设置每500ms增加的down量
                .setListener(new FileDownloadListener() {

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        LogUtil.e("FileDownloaderUtil pending");
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Logs both the task's own long byte totals and the int values passed in,
                        // so the two can be compared in the log.
                        LogUtil.e("FileDownloaderUtil progress task.getSoFarBytes()=@ task.getLargeFileTotalBytes()=@", task.getSoFarBytes(), task.getLargeFileTotalBytes());
                        LogUtil.e("FileDownloaderUtil progress soFarBytes=@ totalBytes=@", soFarBytes, totalBytes);
                        if (listener != null) {
                            // Only the task is passed on, so callers read the byte counts from it.
                            listener.onProgress(task);
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        LogUtil.e("FileDownloaderUtil completed");
                        // onSuccess fires only when a listener exists and both savePath and
                        // fileName are non-empty. If either is empty, a finished download is
                        // logged but never reported to the caller.
                        if (listener != null && !TextUtils.isEmpty(savePath) && !TextUtils.isEmpty(fileName)) {
                            // The File is rebuilt with the same join used for setPath, so it
                            // points at the file just written.
                            listener.onSuccess(task, new File(savePath + fileName));
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        LogUtil.e("FileDownloaderUtil paused");
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        LogUtil.e("FileDownloaderUtil error");
                        if (listener != null) {
                            // Only error reaches onFail. paused and warn are only logged, so the
                            // caller is never told of a pause or a warning.
                            listener.onFail(task, e);
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        LogUtil.e("FileDownloaderUtil warn");
                    }

                }).start();
    }

    /**
     * 静默下载，不回调
     *
     * @param downloadUrl 下载地址
     * @param savePath    保存路径
     */
    public static void startFileDownload(String downloadUrl, String savePath) {

        // Here savePath is the full file path, not a folder. Every callback is empty, so the
        // caller cannot learn whether the download finished or failed.
        FileDownloader.getImpl().create(downloadUrl)
                .setPath(savePath)
                .setCallbackProgressTimes(400)//设置最多400次回调progress
                .setMinIntervalUpdateSpeed(500)//设置每500ms增加的down量
                .setListener(new FileDownloadListener() {

                    ////////等待，已经进入下载队列
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    ////////正在下载
                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {

                    }

                    ////////暂停
                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    ////////错误
                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {

                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }

                }).start();
    }

    //转换为以B、KB、MB、GB为单位的string
    public static String getFileSize(long fileS) {
        // "#.00" always prints two decimals and drops a zero integer part, so 0.5 would print as
        // ".50". Zero is handled on its own below so that it gives "0B" rather than ".00B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS == 0) {
            fileSizeString = "0B";
        } else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            // 1048576 is 1024 squared. For example, 1536 becomes 1.5 and prints as "1.50KB".
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            // 1073741824 is 1024 cubed. For example, 1048576 becomes 1.0 and prints as "1.00MB".
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /**
     * onProgress can be called up to 400 times. The task then ends in either onSuccess or onFail,
     * and onSuccess is skipped under the empty-path condition above.
     */
    public interface Listener {
        void onProgress(BaseDownloadTask task);

        void onSuccess(BaseDownloadTask task, File file);

        void onFail(BaseDownloadTask task, Throwable e);
    }
}
