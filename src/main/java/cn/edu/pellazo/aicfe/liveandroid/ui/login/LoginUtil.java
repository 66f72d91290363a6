/*
 * Runs a chained, asynchronous sign-in. It checks the network, exchanges the credentials for an
 * access token, fetches the current user, may refresh locally stored reference tables, checks the
 * user's role and finally logs in to Agora RTM. Each step is an enqueued Retrofit call that starts
 * the next step from its response callback, so login returns at once and the outcome arrives only
 * through LoginCallBack. Credentials, the token, its expiry and the reference-data timestamp are
 * written through SPUtil, and the fetched user is kept on MyApplication for later steps to read. A
 * user without the role ends at showLoginTips with configuration data rather than at success or
 * failure.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.login;

import android.content.Context;
import android.text.TextUtils;

import cn.edu.pellazo.aicfe.liveandroid.MyApplication;
import cn.edu.pellazo.aicfe.liveandroid.base.BaseResult;
import cn.edu.pellazo.aicfe.liveandroid.dao.manager.DaoUtilsStore;
import cn.edu.pellazo.aicfe.liveandroid.entity.ptr.BaseCodeNameBean;
import cn.edu.pellazo.aicfe.liveandroid.entity.ptr.ConfigBean;
import cn.edu.pellazo.aicfe.liveandroid.entity.response.CurrentUserResult;
import cn.edu.pellazo.aicfe.liveandroid.entity.response.TokenResult;
import cn.edu.pellazo.aicfe.liveandroid.entity.response.UserLoginAuthorityResult;
import cn.edu.pellazo.aicfe.liveandroid.net.NetWorkUtils;
import cn.edu.pellazo.aicfe.liveandroid.net.ServiceGenerator;
import cn.edu.pellazo.aicfe.liveandroid.net.api.PtrApi;
import cn.edu.pellazo.aicfe.liveandroid.net.api.TokenApi;
import cn.edu.pellazo.aicfe.liveandroid.net.api.UserApi;
import cn.edu.pellazo.aicfe.liveandroid.ui.agora.AgoraRtmManager;
import cn.edu.pellazo.aicfe.liveandroid.util.SPUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.UsersLogUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.VersionUtil;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds only static methods and no fields; every step passes the Context and callback along
 * explicitly, so the only state shared between steps lives in SPUtil, MyApplication and the DAO
 * store.
 */
public class LoginUtil {

    /**
     * Public entry point; when there is no connection it fails at once with a fixed message and no
     * token request is ever queued.
     */
    public static void login(Context mContext, String username, String password, LoginCallBack callBack) {
        if (!NetWorkUtils.isConnected()) {
            loginFailed(callBack, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u3002");
            return;
        }
        loadToken(mContext, username, password, callBack);
    }

    private static void loadToken(Context mContext, String username, String password, LoginCallBack callBack) {
        // The token request is built with createServiceNoToken, unlike the later calls, because
        // the access token is what this step fetches.
        TokenApi tokenService = ServiceGenerator.createServiceNoToken(TokenApi.class);
        Call<BaseResult<TokenResult>> call = tokenService.getAccessToken(username, password);
        call.enqueue(new Callback<BaseResult<TokenResult>>() {
            @Override
            public void onResponse(Call<BaseResult<TokenResult>> call, Response<BaseResult<TokenResult>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    BaseResult<TokenResult> tokenResult = response.body();
                    // The status must equal the literal SUCCESS; TextUtils.equals also treats a
                    // null status as a mismatch, which leads to the server-message branch.
                    if (TextUtils.equals("SUCCESS", tokenResult.getStatus())) {
                        if (tokenResult.getData() != null && !TextUtils.isEmpty(tokenResult.getData().getToken())) {
                            // The credentials and token are stored before the user request is
                            // issued, even though later steps may still fail; requireNonNull
                            // throws inside this callback if either argument is null.
                            SPUtil.put(mContext, "user_name", Objects.requireNonNull(username));
                            SPUtil.put(mContext, "user_password", Objects.requireNonNull(password));
                            SPUtil.put(mContext, "access_token", tokenResult.getData().getToken());
                            // Expiry is optional: an empty or null value leaves any previously
                            // stored expiry untouched.
                            if (!TextUtils.isEmpty(tokenResult.getData().getExpiresIn())) {
                                SPUtil.put(mContext, "access_token_expires_in",
                                        tokenResult.getData().getExpiresIn());
                            }
                            getCurrentUserInfo(mContext, callBack);
                        } else {
                            loginFailed(callBack, "\u83b7\u53d6Token\u5931\u8d25\u8bf7\u91cd\u8bd5\u3002");
                        }
                    } else {
                        // Prefers the server's own message and falls back to a fixed text when
                        // that message is null or empty.
                        loginFailed(callBack, !TextUtils.isEmpty(tokenResult.getMessage())
                                ? tokenResult.getMessage()
                                : "\u83b7\u53d6Token\u4fe1\u606f\u5931\u8d25\u8bf7\u91cd\u8bd5\u3002");
                    }
                } else {
                    // Covers both an HTTP error status and a successful response with no body.
                    loginFailed(callBack, "\u83b7\u53d6Token\u65e0\u5185\u5bb9\u8bf7\u91cd\u8bd5\u3002");
                }
            }

            @Override
            public void onFailure(Call<BaseResult<TokenResult>> call, Throwable t) {
                // Transport-level failure, such as a timeout or a refused connection, where no
                // response exists.
                loginFailed(callBack, "\u65e0\u6cd5\u83b7\u53d6Token\u8bf7\u91cd\u8bd5\u3002");
            }
        });
    }

    private static void getCurrentUserInfo(Context mContext, LoginCallBack callBack) {
        UserApi userService = ServiceGenerator.createService(UserApi.class);
        Call<CurrentUserResult> call = userService.currentUser();
        call.enqueue(new Callback<CurrentUserResult>() {
            @Override
            public void onResponse(Call<CurrentUserResult> call, Response<CurrentUserResult> response) {
                if (response.isSuccessful() && response.body() != null) {
                    CurrentUserResult userResult = response.body();
                    // Only a user flagged researchable continues; otherwise the login fails even
                    // though the token has already been saved.
                    if (userResult.isResearchable()) {
                        // Stored globally before branching, because loginAgora later reads the
                        // user id from MyApplication rather than from a parameter.
                        MyApplication.setUserInfo(userResult);
                        // The preference reads are cast to String and long, so a stored value of
                        // another type throws and the catch falls back to reloading. For example,
                        // on first login base_data_time defaults to 0, so now minus 0 exceeds
                        // 604800000 and the tables are reloaded.
                        try {
                            // Reload base data after a version change or once it is older than a week
                            if (!TextUtils.equals((String) SPUtil.get(mContext, "last_login_version_code",
                                    "0"), VersionUtil.getAppVersion(mContext)) || System.currentTimeMillis()
                                    - (long) SPUtil.get(mContext, "base_data_time", 0L) > 604800000) {
                                getPropsDetail(mContext, callBack);
                            } else {
                                // The version matches and the data is less than a week old, so the
                                // table refresh is skipped and the role check runs directly.
                                userLoginAuthority(mContext, callBack);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            getPropsDetail(mContext, callBack);
                        }
                    } else {
                        loginFailed(callBack, "\u8d26\u53f7\u4e0d\u5b58\u5728\u3002");
                    }
                } else {
                    loginFailed(callBack, "\u83b7\u53d6\u7528\u6237\u4fe1\u606f\u5931\u8d25\u8bf7\u91cd\u8bd5\u3002");
                }
            }

            @Override
            public void onFailure(Call<CurrentUserResult> call, Throwable t) {
                loginFailed(callBack, "\u65e0\u6cd5\u83b7\u53d6\u7528\u6237\u4fe1\u606f\u8bf7\u91cd\u8bd5\u3002");
            }
        });
    }

    /**
     * Refreshes the area, title and title-level tables, then goes on to userLoginAuthority whether
     * the request succeeded or failed, so a reference-data error never stops the login.
     */
    private static void getPropsDetail(Context mContext, LoginCallBack callBack) {
        PtrApi ptrApi = ServiceGenerator.createPtrService(PtrApi.class);
        Call<BaseCodeNameBean> call = ptrApi.getPropsDetail();
        call.enqueue(new Callback<BaseCodeNameBean>() {
            @Override
            public void onResponse(Call<BaseCodeNameBean> call, Response<BaseCodeNameBean> response) {
                if (response.isSuccessful() && response.body() != null) {
                    BaseCodeNameBean detailBean = response.body();
                    // Each table is cleared and refilled only when the response carries a
                    // non-empty list for it; a null or empty list keeps the old rows instead of
                    // wiping them.
                    if (detailBean.getArea() != null && detailBean.getArea().size() > 0) {
                        DaoUtilsStore.getInstance().getAreaDaoUtil().deleteAll();
                        DaoUtilsStore.getInstance().getAreaDaoUtil().insertMultiple(detailBean.getArea());
                    }
                    if (detailBean.getTitle() != null && detailBean.getTitle().size() > 0) {
                        DaoUtilsStore.getInstance().getTitleDaoUtil().deleteAll();
                        DaoUtilsStore.getInstance().getTitleDaoUtil().insertMultiple(detailBean.getTitle());
                    }
                    if (detailBean.getTitleLevel() != null && detailBean.getTitleLevel().size() > 0) {
                        DaoUtilsStore.getInstance().getTitleLevelDaoUtil().deleteAll();
                        DaoUtilsStore.getInstance().getTitleLevelDaoUtil().insertMultiple(detailBean.getTitleLevel());
                    }
                    // The timestamp is set on any successful body, even when all three lists were
                    // empty, which postpones the next reload by another week.
                    SPUtil.put(mContext, "base_data_time", System.currentTimeMillis());
                }
                userLoginAuthority(mContext, callBack);
            }

            @Override
            public void onFailure(Call<BaseCodeNameBean> call, Throwable t) {
                userLoginAuthority(mContext, callBack);
            }
        });
    }

    /**
     * The role check picks between the two endings: with the role the chain goes on to the RTM
     * login, while without it, or on any error, configuration is fetched to show tips instead.
     */
    private static void userLoginAuthority(Context mContext, LoginCallBack callBack) {
        PtrApi ptrApi = ServiceGenerator.createPtrService(PtrApi.class);
        Call<UserLoginAuthorityResult> call = ptrApi.userLoginAuthority();
        call.enqueue(new Callback<UserLoginAuthorityResult>() {
            @Override
            public void onResponse(Call<UserLoginAuthorityResult> call, Response<UserLoginAuthorityResult> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isHasRole()) {
                    // The usage log call is made right after the RTM token request is queued, not
                    // after the Agora login completes.
                    getRtmToken(mContext, callBack);
                    //获取权限后调用日志接口
                    UsersLogUtil.usersLog("login");
                } else {
                    getProps(callBack);
                }
            }

            @Override
            public void onFailure(Call<UserLoginAuthorityResult> call, Throwable t) {
                getProps(callBack);
            }
        });
    }

    /**
     * Ends the no-role path: a valid ConfigBean is handed to showLoginTips instead of being
     * reported as success or failure, and a missing config becomes a failure.
     */
    private static void getProps(LoginCallBack callBack) {
        PtrApi ptrApi = ServiceGenerator.createPtrService(PtrApi.class);
        Call<ConfigBean> call = ptrApi.getProps();
        call.enqueue(new Callback<ConfigBean>() {
            @Override
            public void onResponse(Call<ConfigBean> call, Response<ConfigBean> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (callBack != null) {
                        callBack.showLoginTips(response.body());
                    }
                } else {
                    loginFailed(callBack,
                            "\u83b7\u53d6\u901a\u7528\u914d\u7f6e\u4fe1\u606f\u5931\u8d25\u8bf7\u91cd\u8bd5\u3002");
                }
            }

            @Override
            public void onFailure(Call<ConfigBean> call, Throwable t) {
                loginFailed(callBack,
                        "\u65e0\u6cd5\u83b7\u53d6\u901a\u7528\u914d\u7f6e\u4fe1\u606f\u8bf7\u91cd\u8bd5\u3002");
            }
        });
    }

    /**
     * Matches the user's ids, turned into strings, against the config lists. If the title id or
     * title-level id is allowed, the county and period must be in the area and period lists;
     * otherwise they must be in the guide-teacher area and student-period lists. For example,
     * titleId 5 with allowTitleCode containing "5" needs countyId in allowAreaCode and periodId in
     * allowPeriodCode. A null config, a null user or a null list at any check yields false.
     */
    private static boolean checkPtrQualification(CurrentUserResult userResult, ConfigBean bean) {
        boolean ptrFlag = false;
        if (bean == null || userResult == null) {
            return false;
        }
        boolean isTeaching = false;//是否是主讲老师资格
        if (bean.getAllowTitleCode() != null && bean.getAllowTitleCode().contains(String.valueOf(userResult.getTitleId()))){
            isTeaching = true;
        } else if (bean.getAllowTitleLevelCode() != null && bean.getAllowTitleLevelCode()
                .contains(String.valueOf(userResult.getTitleLevelId()))) {
            //职称等级
            isTeaching = true;
        }
        if (!isTeaching) {
            if (bean.getAllowGuideTeacherAreaCode() != null && bean.getAllowGuideTeacherAreaCode()
                    .contains(String.valueOf(userResult.getCountyId()))) {
                //学段判断
                if (bean.getAllowStudentPeriodCode() != null && bean.getAllowStudentPeriodCode()
                        .contains(String.valueOf(userResult.getPeriodId()))) {
                    ptrFlag = true;
                }
            }
            return ptrFlag;

        } else {
            if (bean.getAllowAreaCode() != null && bean.getAllowAreaCode().contains(String.valueOf(userResult.getCountyId()))) {
                //属地判断
                if (bean.getAllowPeriodCode() != null && bean.getAllowPeriodCode()
                        .contains(String.valueOf(userResult.getPeriodId()))) {
                    ptrFlag = true;
                }
            }
            return ptrFlag;
        }
    }

    /**
     * An empty or missing RTM token counts as failure. The method is also called again from
     * logoutAgora to fetch a new token for the retry.
     */
    private static void getRtmToken(Context mContext, LoginCallBack callBack) {
        TokenApi tokenService = ServiceGenerator.createService(TokenApi.class);
        Call<TokenResult> call = tokenService.getRtmToken();
        call.enqueue(new Callback<TokenResult>() {
            @Override
            public void onResponse(Call<TokenResult> call, Response<TokenResult> response) {
                if (response.isSuccessful() && response.body() != null && !TextUtils
                        .isEmpty(response.body().getRtmToken())) {
                    loginAgora(response.body().getRtmToken(), mContext, callBack);
                } else {
                    loginFailed(callBack, "\u83b7\u53d6RtmToken\u5931\u8d25\u8bf7\u91cd\u8bd5\u3002");
                }
            }

            @Override
            public void onFailure(Call<TokenResult> call, Throwable t) {
                loginFailed(callBack, "\u65e0\u6cd5\u83b7\u53d6RtmToken\u8bf7\u91cd\u8bd5\u3002");
            }
        });
    }

    private static void loginAgora(String agoraToken, Context mContext, LoginCallBack callBack) {
        // The Agora user id comes from the user stored by getCurrentUserInfo, so this step depends
        // on that earlier call having succeeded.
        if (MyApplication.getUserInfo() == null || TextUtils.isEmpty(MyApplication.getUserInfo().getId())) {
            return;
        }
        AgoraRtmManager.getInstance().loginAgora(mContext, agoraToken, MyApplication.getUserInfo().getId(),
                new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void responseInfo) {
                        if (callBack != null) {
                            // Success is reported only here, after Agora accepts the login, not
                            // when the HTTP steps finish.
                            callBack.onLoginSuccess();
                        }
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        // 8: already logged in, log out and retry with a fresh token
                        if (errorInfo.getErrorCode() == 8) {
                            logoutAgora(mContext, callBack);
                        } else {
                            // Any other error code reports Agora's own error description as the
                            // failure message.
                            loginFailed(callBack, errorInfo.getErrorDescription());
                        }
                    }
                });
    }

    /**
     * Used only on the retry path: a successful logout re-enters getRtmToken and then loginAgora,
     * while a failed logout ends the login with Agora's error description.
     */
    private static void logoutAgora(Context mContext, LoginCallBack callBack) {
        AgoraRtmManager.getInstance().logoutAgora(mContext, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                getRtmToken(mContext, callBack);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                loginFailed(callBack, errorInfo.getErrorDescription());
            }
        });
    }

    /**
     * The single route for every failure; the null guard lets callers pass a null callback.
     */
    private static void loginFailed(LoginCallBack callBack, String msg) {
        if (callBack != null) {
            callBack.onLoginFailed(msg);
        }
    }

    /**
     * Receives the outcome of login: onLoginFailed with a message, onLoginSuccess after the Agora
     * login, or showLoginTips with configuration when the user lacks the role. These are invoked
     * from the Retrofit and Agora callbacks, never from login itself, except for the offline
     * failure.
     */
    public interface LoginCallBack {

        void onLoginFailed(String msg);

        void onLoginSuccess();

        void showLoginTips(ConfigBean bean);
    }
}
