/*
 * Splash screen that loads the login configuration and then routes the user. If the config request
 * fails, it goes straight to the login screen; otherwise it stores the config and, when a saved
 * login flag and saved credentials exist, logs in again. Every route is posted to MyHandler with a
 * three-second delay: MSG_TO_MAIN opens the lesson list and MSG_TO_LOGIN opens the login screen,
 * finishing the splash either way. onDestroy drops pending messages and nulls the handler, so the
 * null checks in late network callbacks stop any routing after the screen is gone.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import butterknife.ButterKnife;

import cn.edu.pellazo.aicfe.liveandroid.MyApplication;
import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.base.BaseActivity;
import cn.edu.pellazo.aicfe.liveandroid.entity.ptr.ConfigBean;
import cn.edu.pellazo.aicfe.liveandroid.entity.response.ListLoginConfigResult;
import cn.edu.pellazo.aicfe.liveandroid.net.ServiceGenerator;
import cn.edu.pellazo.aicfe.liveandroid.net.api.UserApi;
import cn.edu.pellazo.aicfe.liveandroid.ui.lesson.LessonListActivity;
import cn.edu.pellazo.aicfe.liveandroid.ui.login.LoginActivity;
import cn.edu.pellazo.aicfe.liveandroid.ui.login.LoginUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.SPUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.ToastUtil;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity {

    private static final int MSG_TO_LOGIN = 1001;
    private static final int MSG_TO_MAIN = 1002;

    /**
     * Created with the activity and set to null in onDestroy; every send checks for null for that
     * reason.
     */
    private MyHandler handler = new MyHandler(this);
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        mContext = this;
        getLoginConfig();
    }

    private void getLoginConfig() {
        ServiceGenerator.createServiceNoToken(UserApi.class).getLoginConfig()
                .enqueue(new Callback<ListLoginConfigResult>() {
                    @Override
                    public void onResponse(Call<ListLoginConfigResult> call, Response<ListLoginConfigResult> response) {
                        // Config is stored only when the portal list is non-empty, but login()
                        // runs for any HTTP response, even an error code.
                        if (response.isSuccessful() && response.body() != null && response.body().getPortal() != null &&
                                response.body().getPortal().size() > 0) {
                            MyApplication.setListConfig(response.body().getPortal());
                        }
                        login();
                    }

                    @Override
                    public void onFailure(Call<ListLoginConfigResult> call, Throwable t) {
                        // A network failure skips the saved-login attempt entirely and always
                        // leads to the login screen.
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(MSG_TO_LOGIN, 3000);
                        }
                    }
                });
    }

    private void login() {
        // Only a previous successful login set this flag; without it the user is sent to the login
        // screen.
        boolean loginSuccess = (boolean) SPUtil.get(mContext, "login_success", false);
        if (loginSuccess) {
            String userName = (String) SPUtil.get(mContext, "user_name", "");
            String password = (String) SPUtil.get(mContext, "user_password", "");
            // A flag with a missing name or password cannot be used to log in again, so this is
            // treated like being logged out.
            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(MSG_TO_LOGIN, 3000);
                }
                return;
            }

            showLoadingDialog();
            LoginUtil.login(this, userName, password, new LoginUtil.LoginCallBack() {
                @Override
                public void onLoginSuccess() {
                    dismissLoadingDialog(false);
                    // Re-saving the flag keeps automatic login on for the next launch.
                    SPUtil.put(mContext, "login_success", true);
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(MSG_TO_MAIN, 3000);
                    }
                }

                @Override
                public void onLoginFailed(String toast) {
                    // Clearing the flag makes the next launch go straight to the login screen
                    // instead of retrying these credentials.
                    SPUtil.put(mContext, "login_success", false);
                    ToastUtil.getInstance().showToast(toast);
                    dismissLoadingDialog(false);
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(MSG_TO_LOGIN, 3000);
                    }
                }

                @Override
                public void showLoginTips(ConfigBean tips) {
                    // Showing login tips is handled like a failure: the flag is cleared and the
                    // login screen opens, with no toast.
                    SPUtil.put(mContext, "login_success", false);
                    dismissLoadingDialog(false);
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(MSG_TO_LOGIN, 3000);
                    }
                }
            });
        } else if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_TO_LOGIN, 3000);
        }
    }

    /**
     * Static, holding the activity through a WeakReference, so delayed messages do not keep a
     * destroyed activity alive.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // The cast holds because only a SplashActivity is passed to the constructor.
            SplashActivity activity = (SplashActivity) reference.get();
            if (msg.what == MSG_TO_LOGIN) {
                if (activity != null) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
            } else if (msg.what == MSG_TO_MAIN) {
                Intent intent = new Intent(activity, LessonListActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removing both codes cancels a pending navigation, so nothing opens after the user leaves
        // the splash.
        if (handler != null) {
            handler.removeMessages(MSG_TO_LOGIN);
            handler.removeMessages(MSG_TO_MAIN);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_splash;
    }

}
