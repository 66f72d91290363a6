/*
 * The application object. It keeps the application context for classes that take none, holds the
 * signed-in user and the login configurations in memory, sets up FileDownloader, and stores the
 * chosen server environment (InternetModeEntity) in the preferences for BaseUrl to read.
 */
package cn.edu.pellazo.aicfe.liveandroid;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.edu.pellazo.aicfe.liveandroid.constant.Constants;
import cn.edu.pellazo.aicfe.liveandroid.entity.response.CurrentUserResult;
import cn.edu.pellazo.aicfe.liveandroid.entity.response.LoginConfigResult;
import cn.edu.pellazo.aicfe.liveandroid.ui.test.InternetModeEntity;
import cn.edu.pellazo.aicfe.liveandroid.util.ModelParser;
import cn.edu.pellazo.aicfe.liveandroid.util.SPUtil;

import com.liulishuo.filedownloader.FileDownloader;

import java.util.List;

/**
 * Application subclass whose static fields hold app-wide state; every static field starts out null
 * in each new process and stays so until set.
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate, so getContext and the internet-mode methods see null if they run before the
     * application has been created.
     */
    private static Context context;
    private static CurrentUserResult userInfo;//当前登录用户
    /**
     * Held in memory only: the configurations and the current one are lost when the process ends
     * and must be set again.
     */
    private static List<LoginConfigResult> listConfig;
    private static LoginConfigResult currentConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context lives as long as the process, so keeping it in a static field
        // holds no activity alive.
        context = getApplicationContext();
        // FileDownloader has to be set up once before any download starts, so it happens at
        // application start.
        FileDownloader.setup(this);
    }

    public static Context getContext() {
        return context;
    }

    public static CurrentUserResult getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(CurrentUserResult userInfo) {
        MyApplication.userInfo = userInfo;
    }

    public static List<LoginConfigResult> getListConfig() {
        return listConfig;
    }

    public static void setListConfig(List<LoginConfigResult> listConfig) {
        MyApplication.listConfig = listConfig;
    }

    public static LoginConfigResult getCurrentConfig() {
        return currentConfig;
    }

    public static void setCurrentConfig(LoginConfigResult currentConfig) {
        MyApplication.currentConfig = currentConfig;
    }

    /**
     * 保存选择的网络环境，BaseUrl 据此取各接口地址
     */
    public static void setInternetMode(InternetModeEntity entity) {
        // The entity is kept as one JSON string under INTERNET_MODE, and each call replaces the
        // choice saved before.
        SPUtil.put(context, Constants.SPKey.INTERNET_MODE, ModelParser.toJson(entity));
    }

    /**
     * 未保存过网络环境时返回 null
     */
    public static InternetModeEntity getInternetMode() {
        // The default "" stands for nothing saved; the cast holds because setInternetMode only
        // ever stores a String.
        String json = (String) SPUtil.get(context, Constants.SPKey.INTERNET_MODE, "");
        // TextUtils.isEmpty also covers null, so the parser is never given a blank string.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return ModelParser.toObject(json, InternetModeEntity.class);
    }
}
