/*
 * The latest app version (app/latest): version code and name, whether the update is forced, the
 * publish time in ms and the download path of the APK.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.response;

public class VersionResult {

    private int versionCode;
    private String versionName;
    private boolean forceUpdate;
    private long publishTime;
    private String path;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public String getPath() {
        return path;
    }
}
