/*
 * Lazily created singleton that hands out the base addresses for the web, API, alone-hss and Agora
 * endpoints. It also returns the stored access token and a User-Agent string built from the app
 * version and device data. Every address except Agora's comes from one InternetModeEntity held by
 * the instance, so all callers see the same environment.
 */
package cn.edu.pellazo.aicfe.liveandroid.net;

import cn.edu.pellazo.aicfe.liveandroid.MyApplication;
import cn.edu.pellazo.aicfe.liveandroid.ui.test.InternetModeEntity;
import cn.edu.pellazo.aicfe.liveandroid.util.SPUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.VersionUtil;

import java.util.Objects;

public class BaseUrl {

    private static final String AGORA_URL = "https://api.agora.io";
    /**
     * This single environment instance backs every URL getter except getAgoraUrl, so replacing it
     * moves all those endpoints together.
     */
    InternetModeEntity entity = new InternetModeEntity("政务云环境",
            "https://web.example/#", "https://api.example/opent/api/",
            "https://web.example/uc/",
            "https://mng.example/alone-hss/api/");
    /**
     * The field is volatile so that the double-checked locking in getInstance never hands another
     * thread a partly constructed instance.
     */
    private static volatile BaseUrl sInstance;

    public static BaseUrl getInstance() {
        if (sInstance == null) {
            synchronized (BaseUrl.class) {
                if (sInstance == null) {
                    sInstance = new BaseUrl();
                }
            }
        }
        return sInstance;
    }

    private InternetModeEntity env() {
        InternetModeEntity mode = MyApplication.getInternetMode();
        return mode != null ? mode : entity;
    }

    public String getAloneHssUrl() {
        return env().getAloneHssUrl();
    }

    public String getAccessToken() {
        // The token is read with an empty-string default. requireNonNull throws if the store still
        // yields null, and the cast fails if the stored value is not a String.
        return (String) Objects.requireNonNull(SPUtil.get(MyApplication.getContext(), "access_token", ""));
    }

    public String getWebUrl() {
        return env().getWebUrl();
    }

    public String getApiUrl() {
        return env().getApiUrl();
    }

    public String getUserAgent() {
        // Example: version name 2.1 on brand X, model Y, system 10 gives
        // GoodDoubleTeacher-release/2.1(Android;X:Y:10).
        return "GoodDoubleTeacher-release/" + VersionUtil.getAppVersionName(MyApplication.getContext()) + "(" +
                "Android;" + VersionUtil.getDeviceBrand() + ":" +
                VersionUtil.getSystemModel() + ":" + VersionUtil.getSystemVersion() + ")";
    }

    public String getAgoraUrl() {
        InternetModeEntity mode = MyApplication.getInternetMode();
        return mode != null && mode.getAgoraUrl() != null ? mode.getAgoraUrl() : AGORA_URL;
    }

}
