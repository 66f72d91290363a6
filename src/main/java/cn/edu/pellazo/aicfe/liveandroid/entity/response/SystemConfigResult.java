/*
 * Holds two Strings, android and warning, in a serializable record; both are null until set and
 * are returned exactly as stored.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.response;

import java.io.Serializable;

public class SystemConfigResult implements Serializable {

    private String android;
    private String warning;

    public String getAndroid() {
        return android;
    }

    public void setAndroid(String android) {
        this.android = android;
    }

    public String getWarning() {
        return warning;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }
}
