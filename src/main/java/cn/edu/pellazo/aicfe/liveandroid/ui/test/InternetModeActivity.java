/*
 * A test-stage screen that lists three network environments and lets the tester pick one. Tapping
 * an entry stores it with MyApplication.setInternetMode, then login() checks the saved
 * credentials. If they are usable it tries an automatic login, going to the lesson list on success
 * and to the login page otherwise. Every exit path calls finish(), so this screen leaves the back
 * stack once a choice is made.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.aicfe.liveandroid.MyApplication;
import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.base.BaseActivity;
import cn.edu.pellazo.aicfe.liveandroid.entity.ptr.ConfigBean;
import cn.edu.pellazo.aicfe.liveandroid.ui.lesson.LessonListActivity;
import cn.edu.pellazo.aicfe.liveandroid.ui.login.LoginActivity;
import cn.edu.pellazo.aicfe.liveandroid.ui.login.LoginUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.SPUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 此页面仅用于测试阶段，需要选择不同的网络环境
 */
public class InternetModeActivity extends BaseActivity {
    /**
     * Holds the activity itself so the SPUtil calls inside the anonymous login callbacks have a
     * context.
     */
    private Context mContext;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills recyclerView from the layout; it must run before the adapter is attached below, or
        // recyclerView would still be null.
        ButterKnife.bind(this);
        mContext = this;

        List<InternetModeEntity> modeEntityList = getModeList();
        InternetModeAdapter adapter = new InternetModeAdapter(this, modeEntityList, new InternetModeAdapter.OnClickListener() {
            @Override
            public void onClick(InternetModeEntity entity) {
                // The chosen environment is stored before login() runs, so whatever reads it later
                // sees the tester's choice.
                MyApplication.setInternetMode(entity);
                login();
            }
        });
        recyclerView.setAdapter(adapter);
        // Vertical list with reverseLayout false, so entries appear top to bottom in the order
        // getModeList() adds them.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

    }

    private void toLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * 跳转至课程列表页
     */
    private void toMain() {
        startActivity(new Intent(this, LessonListActivity.class));
        finish();
    }


    /**
     * 给用户一个自动登录的机会
     */
    private void login() {

        //判断用户数据是否存在且可用，有，则进行自动登录，无，则跳转登录页
        Boolean loginSuccess = (Boolean) SPUtil.get(mContext, "login_success", false);

        // A true flag alone is not enough; the stored name and password are also checked before
        // any network call.
        if (loginSuccess) {
            String userName = (String) SPUtil.get(mContext, "user_name", "");
            String password = (String) SPUtil.get(mContext, "user_password", "");
            // Missing credentials skip the login request entirely and open the login page
            // directly.
            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
                toLogin();
                return;
            }

            // Each of the three callbacks below dismisses this dialog before it navigates away.
            showLoadingDialog();
            LoginUtil.login(this, userName, password, new LoginUtil.LoginCallBack() {


                @Override
                public void onLoginSuccess() {
                    dismissLoadingDialog(false);
                    // Re-saves the flag so the next environment choice can auto-login again.
                    SPUtil.put(mContext, "login_success", true);
                    toMain();
                }

                @Override
                public void onLoginFailed(String toast) {
                    // Clears the flag so a later pass does not retry credentials that were just
                    // rejected; the server's message is shown as a toast.
                    SPUtil.put(mContext, "login_success", false);
                    ToastUtil.getInstance().showToast(toast);
                    dismissLoadingDialog(false);
                    toLogin();
                }

                @Override
                public void showLoginTips(ConfigBean tips) {
                    // Treated like a failure: the tips object is ignored, the flag is cleared and
                    // the user is sent to the login page.
                    SPUtil.put(mContext, "login_success", false);
                    dismissLoadingDialog(false);
                    toLogin();
                }

            });


        } else {
            toLogin();
        }

    }


    @Override
    protected int getLayoutRes() {
        return R.layout.activity_internet_mode;
    }


    /**
     * Each entry is a display name followed by four base addresses; the order added here is the
     * order shown on screen.
     */
    private List<InternetModeEntity> getModeList() {
        List<InternetModeEntity> modeEntityList = new ArrayList<>();
        modeEntityList.add(new InternetModeEntity("18测试环境",
                "http://172.18.136.18/opent/#",
                "http://172.18.136.18/opent/api/",
                "http://center.example/pre/tkuc/",
                "http://172.18.136.126:9904/"));
        modeEntityList.add(new InternetModeEntity("验证环境",
                "http://verify.example/opent/#",
                "http://verify.example/opent/api/",
                "http://verify.example/opent/uc/",
                "http://verify.example/alone-hss/api/"));
        modeEntityList.add(new InternetModeEntity("政务云环境",
                "https://portal.example/#",
                "https://gateway.example/opent/api/",
                "https://portal.example/uc/",
                "https://manage.example/alone-hss/api/"));
        return modeEntityList;
    }


}
