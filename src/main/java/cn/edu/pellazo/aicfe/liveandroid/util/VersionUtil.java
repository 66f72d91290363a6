/*
 * Reports app and device version details and runs an update check. A system-config request first
 * compares the device API level with a minimum sent by the server. Unless the device is below it,
 * a version request then compares the server's version code with the installed one. When an update
 * is found, a dialog lets the user install an already downloaded APK or download it, with progress
 * shown in a notification and, for forced updates, a non-cancelable progress dialog. Static fields
 * hold the version, warning and progress dialogs, so the checks and the download listener share
 * one set of dialogs.
 */
package cn.edu.pellazo.aicfe.liveandroid.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import cn.edu.pellazo.aicfe.liveandroid.MyApplication;
import cn.edu.pellazo.aicfe.liveandroid.base.AppManager;
import cn.edu.pellazo.aicfe.liveandroid.dialog.NewVersionDialog;
import cn.edu.pellazo.aicfe.liveandroid.dialog.NormalDialog;
import cn.edu.pellazo.aicfe.liveandroid.dialog.SafeDialogOper;
import cn.edu.pellazo.aicfe.liveandroid.download.FileDownloaderUtil;
import cn.edu.pellazo.aicfe.liveandroid.entity.response.SystemConfigResult;
import cn.edu.pellazo.aicfe.liveandroid.entity.response.VersionResult;
import cn.edu.pellazo.aicfe.liveandroid.net.ServiceGenerator;
import cn.edu.pellazo.aicfe.liveandroid.net.api.PtrApi;

import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VersionUtil {
    /**
     * Holds the update dialog. showVersionDialog dismisses and replaces it, and checkVersionUpdate
     * returns early while it is showing.
     */
    private static NewVersionDialog versionDialog;
    /**
     * Created lazily, only for forced updates. dismissDownloadDialog sets it back to null, so each
     * forced download builds a fresh one.
     */
    private static ProgressDialog progressDialog;
    /**
     * 获取版本号
     * @param act
     * @return  当前应用的版本号
     */
    public static String getAppVersion(Context act) {
        // Before API 28 the int versionCode is read; from 28 on, getLongVersionCode is used. If
        // the lookup throws, version stays 0 and "0" is returned. For example, version code 42
        // gives "42". Callers parse this string back with Integer.parseInt.
        PackageManager manager = act.getPackageManager();
        long version = 0;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            try {
                PackageInfo info = manager.getPackageInfo(act.getPackageName(), 0);
                version = info.versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                PackageInfo info = manager.getPackageInfo(act.getPackageName(), 0);
                version = info.getLongVersionCode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return String.valueOf(version);
    }


    public static String getAppVersionName(Context context) {
        // Returns "" only if the package lookup throws; otherwise it is whatever versionName the
        // manifest sets, which can be null.
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pinfo.versionName;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    /**
     * Falls back to "" when the label cannot be loaded.
     */
    public static String getAppName(Context context) {
        try {
            return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * This getter and the two below return the matching Build field, or "" if reading it throws.
     */
    public static String getSystemVersion() {
        try {
            return Build.VERSION.RELEASE;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSystemModel() {
        try{
            return Build.MODEL;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceBrand() {
        try{
            return Build.BRAND;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Entry point for a regular check. It returns without any request if the version, warning or
     * progress dialog is already showing, so repeated calls don't stack dialogs. Both outcomes of
     * the config request go on to getNewVersion, unless the device is found to be below the server
     * minimum.
     */
    public static void checkVersionUpdate(final Context context, final VersionCallback callback) {
        if (versionDialog != null && versionDialog.isShowing())
            return;

        if (normalDialog != null && normalDialog.isShowing())
            return;

        if (progressDialog != null && progressDialog.isShowing())
            return;

        ServiceGenerator.createPtrServiceNoToken(PtrApi.class).systemConfig().enqueue(new Callback<SystemConfigResult>() {
            @Override
            public void onResponse(Call<SystemConfigResult> call, Response<SystemConfigResult> response) {
                // Stays true unless the device is found too old. A failed, empty or unparsable
                // config response therefore still lets the version check run.
                boolean isCanUse = true;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        SystemConfigResult result = response.body();
                        if (!TextUtils.isEmpty(result.getAndroid())) {
                            // The server value is compared with SDK_INT as an API level. For
                            // example, "26" on a device with SDK_INT 24 shows the warning dialog
                            // and skips the version request. A non-numeric value throws
                            // NumberFormatException, which is caught below, leaving isCanUse true.
                            int androidVersion = Integer.parseInt(result.getAndroid());
                            if (Build.VERSION.SDK_INT < androidVersion) {
                                String warning = "";
                                if (!TextUtils.isEmpty(result.getWarning())) {
                                    warning = result.getWarning();
                                } else {
                                    // Default warning, used when the server sends none.
                                    warning = "师慧研app不兼容当前系统版本，请升级手机系统后再继续使用。";
                                }
                                showSystemLowerDialog(context, callback, warning);
                                isCanUse = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isCanUse) {
                    getNewVersion(context, callback);
                }
            }

            @Override
            public void onFailure(Call<SystemConfigResult> call, Throwable t) {
                // A network failure on the config request does not block the app; the version
                // check goes ahead.
                getNewVersion(context, callback);
            }
        });
    }

    private static void getNewVersion(final Context context, final VersionCallback callback) {
        // Sends the installed version code as a string. The response then decides between onUpdate
        // and noUpdate.
        ServiceGenerator.createPtrServiceNoToken(PtrApi.class).getNewVersion("opent", "android", VersionUtil.getAppVersion(context)).enqueue(new Callback<VersionResult>() {
            @Override
            public void onResponse(Call<VersionResult> call, Response<VersionResult> response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        VersionResult result = response.body();

                        // The installed code is read again through the application context and
                        // parsed to int. For example, server code 43 against installed "42" shows
                        // the dialog, while an equal or lower code reports noUpdate.
                        if (result.getVersionCode() > Integer.parseInt(VersionUtil.getAppVersion(MyApplication.getContext()))) {
                            showVersionDialog(result, callback);
                            if (callback != null) {
                                callback.onUpdate(result);
                            }
                        } else {
                            if (callback != null) {
                                callback.noUpdate();
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.noUpdate();
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including a parse failure, is reported as noUpdate. So when a
                    // callback is given, every path through this response handler ends in onUpdate
                    // or noUpdate.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.noUpdate();
                    }
                }
            }

            @Override
            public void onFailure(Call<VersionResult> call, Throwable t) {
                if (callback != null) {
                    callback.noUpdate();
                }
            }
        });
    }

    /**
     * Runs the same system check as checkVersionUpdate, but without the guard on showing dialogs,
     * and leads on to getLoginNewVersion instead.
     */
    public static void checkLoginVersionUpdate(final Context context, final VersionCallback callback) {
        ServiceGenerator.createPtrServiceNoToken(PtrApi.class).systemConfig().enqueue(new Callback<SystemConfigResult>() {
            @Override
            public void onResponse(Call<SystemConfigResult> call, Response<SystemConfigResult> response) {
                boolean isCanUse = true;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        SystemConfigResult result = response.body();
                        if (!TextUtils.isEmpty(result.getAndroid())) {
                            int androidVersion = Integer.parseInt(result.getAndroid());
                            if (Build.VERSION.SDK_INT < androidVersion) {
                                String warning = "";
                                if (!TextUtils.isEmpty(result.getWarning())) {
                                    warning = result.getWarning();
                                } else {
                                    warning = "师慧研app不兼容当前系统版本，请升级手机系统后再继续使用。";
                                }
                                showSystemLowerDialog(context, callback, warning);
                                isCanUse = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isCanUse) {
                    getLoginNewVersion(context, callback);
                }
            }

            @Override
            public void onFailure(Call<SystemConfigResult> call, Throwable t) {
                getLoginNewVersion(context, callback);
            }
        });
    }

    // At login only forced updates are offered.
    private static void getLoginNewVersion(final Context context, final VersionCallback callback) {
        ServiceGenerator.createPtrServiceNoToken(PtrApi.class).getNewVersion("opent", "android", VersionUtil.getAppVersion(context)).enqueue(new Callback<VersionResult>() {
            @Override
            public void onResponse(Call<VersionResult> call, Response<VersionResult> response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        VersionResult result = response.body();
                        // Both conditions must hold: a newer code and the force flag. A newer
                        // optional version gives noUpdate here.
                        if ((result.getVersionCode() > Integer.parseInt(VersionUtil.getAppVersion(MyApplication.getContext())))
                            && result.isForceUpdate()) {
                            showVersionDialog(result, callback);
                            if (callback != null) {
                                callback.onUpdate(result);
                            }
                        } else {
                            if (callback != null) {
                                callback.noUpdate();
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.noUpdate();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.noUpdate();
                    }
                }
            }

            @Override
            public void onFailure(Call<VersionResult> call, Throwable t) {
                if (callback != null) {
                    callback.noUpdate();
                }
            }
        });
    }

    /**
     * Warning dialog built by showSystemLowerDialog. Its showing state is one of the guards in
     * checkVersionUpdate.
     */
    private static NormalDialog normalDialog;
    /**
     * Shows a non-cancelable dialog with a single centre button. Only that button does anything,
     * calling onFinish. No version request follows this dialog.
     */
    private static void showSystemLowerDialog(final Context context, final VersionCallback callback, String warning) {
        NormalDialog.Builder builder = new NormalDialog.Builder(context);

        builder.setCenter("我知道了");
        builder.setCancelable(false);

        builder.setContent(warning);
        builder.setListener(new NormalDialog.OnNormalListener() {
            @Override
            public void onLeft() {

            }

            @Override
            public void onRight() {

            }

            @Override
            public void onCenter() {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
        // The field is reassigned to the new dialog, so the guard in checkVersionUpdate checks
        // this instance.
        normalDialog = builder.create();
        if (!normalDialog.isShowing()) {
            SafeDialogOper.safeShowDialog(normalDialog);
        }
    }

    public static void showVersionDialog(final VersionResult result, VersionCallback callback) {
        // Any earlier version dialog is dismissed and dropped first, so only the latest result is
        // on screen.
        if (versionDialog != null) {
            if (versionDialog.isShowing()) {
                versionDialog.dismiss();
            }
            versionDialog = null;
        }

        // The dialog is built on the activity AppManager reports as current, not on the context
        // passed to the check.
        NewVersionDialog.Builder builder = new NewVersionDialog.Builder(AppManager.getAppManager().currentActivity());
        builder.setForce(result.isForceUpdate());
        StringBuilder s = new StringBuilder("");
        // Lines are added only when their data is present. A positive publish time gives a dated
        // first line ending in a newline, and a non-empty version name gives a second line. With
        // neither, the content is empty.
        if (result.getPublishTime() > 0) {
            s.append("更新时间：").append(TimeUtil.timeStamp2Date(result.getPublishTime(), "yyyy年MM月dd日")).append("\n");

        }
        if (!TextUtils.isEmpty(result.getVersionName())) {
            s.append("版本号：").append(result.getVersionName());
        }
        String text = s.toString();
        builder.setContent(text);
        builder.setListener(new NewVersionDialog.OnUpdateListener() {
            @Override
            public void onUpdate() {
                // If the file for this version name already exists, the download is skipped and it
                // is installed straight away. Otherwise the APK is saved into the APK directory as
                // "/update_<versionName>.apk", and the shared listener takes over.
                File file = FilePathUtil.create(result.getVersionName());
                if (file.exists()) {
                    VersionUtil.installApk(file);
                } else {
                    showDownloadDialog(result.isForceUpdate());
                    FileDownloaderUtil.startFileDownload(result.getPath(),
                            FilePathUtil.getApkPath(),
                            "/update_" + result.getVersionName() + ".apk", listener);
                }
            }

            @Override
            public void onFinish() {
                // Relays the dialog's finish event to the caller's callback, if one was given.
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });

        versionDialog = builder.create();
        if (!versionDialog.isShowing()) {
            SafeDialogOper.safeShowDialog(versionDialog);
        }
    }

    /**
     * The progress dialog is shown only for forced updates. The notification with id 9001 is
     * started in both cases, and the two methods below update and cancel it through the same id.
     */
    private static void showDownloadDialog(boolean isForce) {
        if (isForce) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(AppManager.getAppManager().currentActivity());
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMax(100);
                progressDialog.setProgress(0);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            }

            // Shown whether the dialog was just built or reused from an earlier call.
            SafeDialogOper.safeShowDialog(progressDialog);
        }
        NotificationUtil.initNotification(AppManager.getAppManager().currentActivity(), 9001);
    }

    /**
     * Nulls the field after dismissing, so the next forced download builds a new dialog on
     * whatever activity is current then.
     */
    private static void dismissDownloadDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
        NotificationUtil.cancel(9001);
    }

    private static void setDownloadProgress(int progress) {
        // Negative values are ignored for both the dialog and the notification.
        if (progress >= 0) {
            if (progressDialog != null) {
                progressDialog.setProgress(progress);
            }

            NotificationUtil.updateNotification(9001, progress);
        }
    }

    /**
     * One static listener serves every download started from showVersionDialog. On success and on
     * failure it closes the progress dialog and notification first.
     */
    private static FileDownloaderUtil.Listener listener = new FileDownloaderUtil.Listener(){
        @Override
        public void onSuccess(BaseDownloadTask task, File file) {
            LogUtil.e("下载apk onSuccess");
            dismissDownloadDialog();
            // Installation is attempted only if the downloaded file is actually present.
            if (file.exists()) {
                installApk(file);
            }
        }

        @Override
        public void onFail(BaseDownloadTask task, Throwable e) {
            LogUtil.e("下载apk onFail");
            dismissDownloadDialog();
            // Tells the user the download failed; no retry is started here.
            ToastUtil.getInstance().showToast("下载apk失败，请稍后重试。");
        }

        @Override
        public void onProgress(BaseDownloadTask task) {
            LogUtil.e("下载apk onProgress");
            LogUtil.e("VersionUtil onProgress task.getSoFarBytes()=@ task.getLargeFileTotalBytes()=@ progress=@", task.getSoFarBytes(), task.getLargeFileTotalBytes(), (task.getSoFarBytes() * 100L) / task.getTotalBytes());
            // The percentage is soFar*100 / total, computed in long arithmetic so the product
            // doesn't overflow an int. For example, 512000 of 2048000 bytes gives 51200000 /
            // 2048000 = 25.
            setDownloadProgress((int) ((task.getSoFarBytes() * 100L) / task.getTotalBytes()));
        }
    };

    /**
     * Opens the system package installer for the file through ACTION_VIEW with the APK MIME type.
     * NEW_TASK is set because the activity is started from the application context.
     */
    public static void installApk(File file) {
        try{
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            Uri uriData;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uriData = FileProvider.getUriForFile(MyApplication.getContext(), "cn.edu.pellazo.aicfe.liveandroid.fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uriData = Uri.fromFile(file);
            }
            intent.setDataAndType(uriData, "application/vnd.android.package-archive");
            MyApplication.getContext().startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as a missing provider or no installer activity, ends in a toast
            // pointing to a manual install folder.
            ToastUtil.getInstance().showToast("安装失败，请到Android/data/cn.edu.pellazo.aicfe.liveandroid/files/apk 文件夹下手动安装");
        }

    }

    /**
     * onUpdate runs after the dialog for a newer version is shown. noUpdate covers no update,
     * request failure and errors. onFinish comes from the update dialog's finish event or the
     * warning dialog's centre button.
     */
    public interface VersionCallback {
        void onUpdate(VersionResult result);
        void onFinish();
        void noUpdate();
    }
}
