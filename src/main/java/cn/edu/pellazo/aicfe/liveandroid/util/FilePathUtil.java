/*
 * App file locations under the app's external files directory (Android/data/<package>/files):
 * apk/ for downloaded updates, temp/, whiteboard/ for compressed board images and log/ for SDK
 * logs. It also splits file names, copies files and turns a picked content Uri into a file path.
 */
package cn.edu.pellazo.aicfe.liveandroid.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import cn.edu.pellazo.aicfe.liveandroid.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Every path getter creates its folder on first use, so callers can write straight into the
 * returned path.
 */
public class FilePathUtil {

    /**
     * The path is returned whether or not mkdirs succeeds, so a write into it can still fail when
     * the folder could not be made.
     */
    private static String getDirPath(String name) {
        File dir = new File(MyApplication.getContext().getExternalFilesDir(null), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 安装包下载目录 Android/data/<包名>/files/apk
     */
    public static String getApkPath() {
        return getDirPath("apk");
    }

    public static String getTempPath() {
        return getDirPath("temp");
    }

    public static String getWhiteBoardImagePath() {
        return getDirPath("whiteboard");
    }

    public static String getLogPath() {
        return getDirPath("log");
    }

    /**
     * 指定版本的安装包文件，与下载时的保存路径一致
     */
    public static File create(String versionName) {
        // Builds the same name the download used, so an update with versionName "x" maps to
        // apk/update_x.apk.
        return new File(getApkPath() + "/update_" + versionName + ".apk");
    }

    /**
     * 路径中最后一个 / 之后的文件名（含扩展名）
     */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // With no slash, lastIndexOf gives -1 and the substring starts at 0, giving the whole
        // string: "a/b.txt" gives "b.txt", "b.txt" gives itself, and "a/" gives "".
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * 文件扩展名（不含 .），没有扩展名时为空串
     */
    public static String getFileExt(String path) {
        String name = getFileName(path);
        int index = name.lastIndexOf(".");
        // Only the last dot of the name counts: "d/a.tar.gz" gives "gz"; "x.y/file" gives "",
        // because the dot sits in a directory; and ".cfg" gives "cfg".
        return index < 0 ? "" : name.substring(index + 1);
    }

    /**
     * Returns false, without writing, for a missing, non-file or unreadable source and for an
     * existing target when rewrite is false; any I/O error is logged and also gives false.
     */
    public static boolean copyfile(File fromFile, File toFile, boolean rewrite) {
        if (!fromFile.exists() || !fromFile.isFile() || !fromFile.canRead()) {
            return false;
        }
        if (toFile.exists()) {
            if (!rewrite) {
                return false;
            }
            // The result of delete is not checked; the output stream opened in copy truncates the
            // target anyway.
            toFile.delete();
        }
        if (toFile.getParentFile() != null && !toFile.getParentFile().exists()) {
            toFile.getParentFile().mkdirs();
        }
        // The input is closed here and the output inside copy, so both streams close on every
        // path, including an exception.
        try (InputStream in = new FileInputStream(fromFile)) {
            return copy(in, toFile);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean copy(InputStream in, File toFile) throws Exception {
        try (OutputStream out = new FileOutputStream(toFile)) {
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at the end of the stream, which ends the loop; each chunk of up to
            // 8192 bytes is written at its real length.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        }
        // Reaching this line means every write succeeded; any failure throws to the caller instead
        // of returning false.
        return true;
    }

    /**
     * 由选择文件返回的 Uri 取文件路径（file、媒体库、文档 Uri），取不到时返回 null
     */
    public static String getPathByUrikitkat(Context context, Uri uri) {
        // A null Uri gives null.
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Document Uris are checked before the plain content case, so their ids are resolved
        // through the provider's rules; a document Uri from any other authority returns null
        // without a direct query.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // A document id such as "primary:Download/a.pdf" becomes the external storage root
                // plus "/Download/a.pdf"; ids from other volumes fall through to null.
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                String[] split = docId.split(":");
                Uri contentUri = null;
                // The part before the colon selects the media table, and the part after it is the
                // row id: "image:42" queries the images table for _id 42.
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri != null && split.length > 1) {
                    return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                }
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Any other content Uri is queried as it stands for its data column.
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    /**
     * Only the first row is read; a failed query, an empty result or a missing data column all
     * give null.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将 Uri 指向的内容复制到临时目录，返回副本路径，失败时返回 null
     */
    public static String getFilePathFromURI(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String name = null;
        // Asks the provider for the display name so the copy keeps the file's own name.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    name = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(name)) {
            // Without a display name, the last segment of the Uri is used, and with neither the
            // method gives up and returns null.
            name = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // getFileName strips any directories from the name, so the copy always lands directly in
        // temp/; a second file with the same name overwrites the earlier copy.
        File file = new File(getTempPath(), getFileName(name));
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            // The result of copy is not checked, because it returns true or throws, and a throw is
            // caught below and gives null.
            copy(in, file);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
