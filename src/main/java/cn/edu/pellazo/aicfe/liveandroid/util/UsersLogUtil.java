/*
 * Sends log records to the Ptr service through Retrofit. Each static method builds or takes a
 * request body, creates a PtrApi client from ServiceGenerator and enqueues the call
 * asynchronously, so the caller returns before the server answers. No state is kept between calls,
 * and a new service object is created on every call.
 */
package cn.edu.pellazo.aicfe.liveandroid.util;

import cn.edu.pellazo.aicfe.liveandroid.MyApplication;
import cn.edu.pellazo.aicfe.liveandroid.entity.ptr.GuideLogBody;
import cn.edu.pellazo.aicfe.liveandroid.entity.ptr.LogUserActionBody;
import cn.edu.pellazo.aicfe.liveandroid.entity.ptr.UsersLogBean;
import cn.edu.pellazo.aicfe.liveandroid.net.ServiceGenerator;
import cn.edu.pellazo.aicfe.liveandroid.net.api.PtrApi;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UsersLogUtil {
    /**
     * Verb values for usersLog, though usersLog accepts any string.
     */
    public static final String LOGIN = "login";
    public static final String LOGOUT = "logout";

    /**
     * The object id and real name are read from MyApplication's user info when this method is
     * called, not when the reply arrives.
     */
    public static void usersLog(String verb) {
        UsersLogBean logBean = new UsersLogBean();
        logBean.setModule("user");
        logBean.setVerb(verb);
        logBean.setObjectId(MyApplication.getUserInfo().getId());
        logBean.setObjectName(MyApplication.getUserInfo().getRealname());
        ServiceGenerator.createPtrService(PtrApi.class).usersLog(logBean).enqueue(new Callback<UsersLogBean>() {
            @Override
            public void onResponse(Call<UsersLogBean> call, Response<UsersLogBean> response) {

            }

            @Override
            public void onFailure(Call<UsersLogBean> call, Throwable t) {

            }
        });
    }

    public static void guidesLog(GuideLogBody body) {
        // The body is logged as JSON before sending, so the payload shows up in the log even if
        // the request later fails.
        LogUtil.eJson("guidesLog:", body);
        ServiceGenerator.createPtrService(PtrApi.class).guidesLog(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit calls onResponse for any HTTP reply, including error statuses, so
                // success here only means the server answered.
                LogUtil.e("guidesLog: success");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // This runs only when no HTTP reply was received, for example after a network or
                // conversion error.
                LogUtil.e("guidesLog: failed");
            }
        });
    }

    /**
     * Follows the same log, send and report pattern as guidesLog, using the user action endpoint.
     */
    public static void logUserAction(LogUserActionBody body) {
        LogUtil.eJson("logUserAction:", body);
        ServiceGenerator.createPtrService(PtrApi.class).logUserAction(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LogUtil.e("logUserAction: success");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.e("logUserAction: failed");
            }
        });
    }
}
