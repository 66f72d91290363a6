/*
 * Home screen after login. It shows the user's name with a coloured initial, a side drawer with a
 * two-item menu, and a code field whose text goes to LiveIntent to join a live lesson. Joining
 * runs enterLive, then a permission request, a loading dialog and liveIntent.checkKickOut, and the
 * callback field either opens LiveActivity or shows the error. Every logout path ends in
 * agoraLogout, which returns to LoginActivity whatever the RTM outcome: the logout button
 * directly, and a LogoutEvent or missing user info after a one-second MyHandler delay. Each resume
 * re-runs a silent version check.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.edu.pellazo.aicfe.liveandroid.MyApplication;
import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.base.BaseActivity;
import cn.edu.pellazo.aicfe.liveandroid.constant.Constants;
import cn.edu.pellazo.aicfe.liveandroid.constant.RequestCode;
import cn.edu.pellazo.aicfe.liveandroid.entity.LessonInfo;
import cn.edu.pellazo.aicfe.liveandroid.entity.MainLeftEntity;
import cn.edu.pellazo.aicfe.liveandroid.entity.UserInfo;
import cn.edu.pellazo.aicfe.liveandroid.entity.event.LogoutEvent;
import cn.edu.pellazo.aicfe.liveandroid.entity.response.VersionResult;
import cn.edu.pellazo.aicfe.liveandroid.listener.OnItemClickListener;
import cn.edu.pellazo.aicfe.liveandroid.net.NetWorkUtils;
import cn.edu.pellazo.aicfe.liveandroid.ui.agora.AgoraRtmManager;
import cn.edu.pellazo.aicfe.liveandroid.ui.lesson.LessonListActivity;
import cn.edu.pellazo.aicfe.liveandroid.ui.live.LiveActivity;
import cn.edu.pellazo.aicfe.liveandroid.ui.live.LiveIntent;
import cn.edu.pellazo.aicfe.liveandroid.ui.login.LoginActivity;
import cn.edu.pellazo.aicfe.liveandroid.util.ClickUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.KeyboardUtils;
import cn.edu.pellazo.aicfe.liveandroid.util.MeasureUtils;
import cn.edu.pellazo.aicfe.liveandroid.util.PatternUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.SPUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.ToastUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.UsersLogUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.VersionUtil;

import com.permissionx.guolindev.callback.RequestCallback;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {
    /**
     * Shared by the single LiveIntent created in onCreate; both outcomes dismiss the loading
     * dialog opened in enterLive, so the dialog closes whichever way the check ends.
     */
    private final LiveIntent.Callback callback = new LiveIntent.Callback() {
        @Override
        public void onSuccess(UserInfo mUser, LessonInfo lessonInfo) {
            dismissLoadingDialog(false);
            // The user and lesson passed on come from LiveIntent's result, not from MyApplication.
            LiveActivity.startActivity(MainActivity.this, mUser, lessonInfo, false, -1);
        }

        @Override
        public void onFailed(int errorCode, String errorMessage) {
            dismissLoadingDialog(false);
            ToastUtil.getInstance().showToast(errorMessage);
        }
    };
    /**
     * These fields are filled by ButterKnife.bind in onCreate and stay null before that call.
     */
    @BindView(R.id.dl_main)
    DrawerLayout dlMain;
    @BindView(R.id.ll_main_left)
    LinearLayout llMainLeft;
    @BindView(R.id.tv_logout)
    TextView tvLogout;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_name_image)
    TextView tvNameImage;
    @BindView(R.id.rv_menu)
    RecyclerView rvMenu;
    @BindView(R.id.tv_lesson_list)
    TextView tvLessonList;
    /**
     * Holds the activity only weakly, so a pending delayed logout message does not keep a finished
     * activity reachable; built at field init, so it already exists when initView may post to it.
     */
    private MyHandler handler = new MyHandler(this);
    /**
     * Created at the end of initView, when there is a user; enterLive uses it from a click, which
     * can only arrive after onCreate.
     */
    private LiveIntent liveIntent;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, which reads every bound view.
        ButterKnife.bind(this);

        MeasureUtils.setPaddingTop(this, R.id.ll_main);
        MeasureUtils.setPaddingTop(this, R.id.ll_mine);

        initView();

        // Records the running app version each time this screen is created, so the stored value is
        // the version that last reached the home screen.
        SPUtil.put(this, "last_login_version_code", VersionUtil.getAppVersion(this));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Silent check (isToast false): the "already latest" toast appears only when the user asks
        // from the menu, but this still runs on every resume, including returns from other
        // screens.
        checkVersion(false);
    }

    private void initView() {
        // With no user there is nothing to show: a toast asks for a new login and after 1000 ms
        // MSG_LOGOUT makes MyHandler call agoraLogout; the return also skips the menu and
        // code-field setup.
        if (MyApplication.getUserInfo() == null) {
            ToastUtil.getInstance().showToast("无法获取到用户信息，请重新登录。");
            handler.sendEmptyMessageDelayed(Constants.MsgWhat.MSG_LOGOUT, 1000);
            return;
        }
        if (!TextUtils.isEmpty(MyApplication.getUserInfo().getRealname())) {
            String name = MyApplication.getUserInfo().getRealname();
            tvName.setText(name);
            // The isEmpty check above guarantees at least one character, so substring(0, 1) cannot
            // fail.
            tvNameImage.setText(name.substring(0, 1));
            try {
            // A random circle drawable becomes the avatar background; any exception here is only
            // logged, so the name still shows.
            int[] resIds = new int[] {R.drawable.shape_circle_55abfb, R.drawable.shape_circle_9a7ef4, R.drawable.shape_circle_5dcfff, R.drawable.shape_circle_ff9f73, R.drawable.shape_circle_fa8888, R.drawable.shape_circle_73d897, R.drawable.shape_circle_868af6, R.drawable.shape_circle_fb7fb7};
            int index = (int) (Math.random() * resIds.length);
            tvNameImage.setBackgroundResource(resIds[index]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        rvMenu.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL,false));
        List<MainLeftEntity> dataList = initMenuList();
        MainLeftAdapter adapter = new MainLeftAdapter(this, dataList, new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Ignores a position past the list or a null entry.
                if (dataList.size() <= position || dataList.get(position) == null) {
                    return;
                }
                // Dispatches on the entity id from initMenuList, not on position: id 1 opens
                // TestActivity, id 2 runs a version check that toasts when nothing is newer.
                switch (dataList.get(position).getId()) {
                    case 1:
                        startActivity(new Intent(MainActivity.this, TestActivity.class));
                        break;
                    case 2:
                        checkVersion(true);
                        break;
                }
            }
        });
        rvMenu.setAdapter(adapter);

        // Returning "" drops the whole inserted chunk, so a paste with one character
        // PatternUtil.isNumEn refuses is discarded entirely; returning source keeps it unchanged.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (!PatternUtil.isNumEn(source.toString())) {
                    return "";
                }
                return source;
            }
        };
        etCode.setFilters(new InputFilter[]{filter});
        etCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    KeyboardUtils.closeKeybord(etCode, MainActivity.this);
                }
            }
        });

        // Hidden from the start, so the tv_lesson_list click case below runs only if this view is
        // made visible again.
        tvLessonList.setVisibility(View.GONE);
        // LiveIntent copies the user, so it is made only here, past the no-user return above.
        liveIntent = new LiveIntent(callback);
    }

    /**
     * isToast affects only the no-update toast; onFinish finishes this activity, so whenever
     * VersionUtil reports finish the home screen closes.
     */
    private void checkVersion(boolean isToast) {
        VersionUtil.checkVersionUpdate(this, new VersionUtil.VersionCallback() {
            @Override
            public void onUpdate(VersionResult result) {
            }

            @Override
            public void noUpdate() {
                if (isToast) {
                    ToastUtil.getInstance().showToast("已是最新版本。");
                }
            }

            @Override
            public void onFinish() {
                finish();
            }
        });
    }

    /**
     * The ids here must stay in step with the switch in the menu click listener.
     */
    private List<MainLeftEntity> initMenuList() {
        List<MainLeftEntity> dataList = new ArrayList<>();
        dataList.add(new MainLeftEntity(1, R.mipmap.icon_mine_test, "设备检测"));
        dataList.add(new MainLeftEntity(2, R.mipmap.icon_mine_check, "检查更新"));
        return dataList;
    }

    @OnClick({R.id.iv_mine, R.id.tv_logout, R.id.ll_scan, R.id.tv_lesson_list, R.id.tv_enter})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_mine:
                if (dlMain.isDrawerOpen(llMainLeft)) {
                    dlMain.closeDrawer(llMainLeft);
                } else {
                    dlMain.openDrawer(llMainLeft);
                }
                break;
            case R.id.ll_scan:
                // The scanner starts once the camera is granted; REQUEST_CODE_SCAN ties its answer
                // back to onActivityResult.
                requestPermission(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        if (allGranted) {
                            startActivityForResult(new Intent(MainActivity.this, CaptureActivity.class), RequestCode.REQUEST_CODE_SCAN);
                        }
                    }
                }, Manifest.permission.CAMERA);
                
                break;
            case R.id.tv_logout:
                // The log call runs first, then agoraLogout leads to the login screen.
                UsersLogUtil.usersLog("logout");
                agoraLogout();
                break;
            case R.id.tv_lesson_list:
                startActivity(new Intent(this, LessonListActivity.class));
                break;
            case R.id.tv_enter:
                enterLive();
                break;
        }
    }

    /**
     * Connectivity is checked first, so no permission dialog appears offline; camera, microphone
     * and storage must all be granted before the typed code, which may be empty, is sent to
     * checkKickOut.
     */
    private void enterLive() {
        if (!NetWorkUtils.isConnected()) {
            ToastUtil.getInstance().showToast(R.string.live_error_no_net);
            return;
        }
        requestPermission(new RequestCallback() {
            @Override
            public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                if (allGranted) {
                    showLoadingDialog();
                    liveIntent.checkKickOut(etCode.getText().toString());
                } else {
                    ToastUtil.getInstance().showToast("为保证正常使用，请打开摄像头、麦克风、存储等权限");
                }
            }
        }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 退出Agora RTM，成功或失败都视为退出登录
     */
    public void agoraLogout() {
        // Both callbacks lead to logoutSuccess, so a failed RTM logout still leaves the account.
        AgoraRtmManager.getInstance().logoutAgora(this, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                logoutSuccess();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                logoutSuccess();
            }
        });
    }

    /**
     * Finishing here keeps back navigation from returning to the home screen after logout.
     */
    private void logoutSuccess() {
        ToastUtil.getInstance().showToast("退出登录成功");
        startActivity(new Intent(MainActivity.this, LoginActivity.class));
        finish();
    }

    /**
     * Delivered on the main thread; any message is toasted first, and the one-second delay on
     * MSG_LOGOUT lets it show before the screen changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        if (event != null && !TextUtils.isEmpty(event.getMsg())) {
            ToastUtil.getInstance().showToast(event.getMsg());
        }
        handler.sendEmptyMessageDelayed(Constants.MsgWhat.MSG_LOGOUT, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful scan for REQUEST_CODE_SCAN with data is handled; the text in the
        // "result" extra is shown as a toast and nothing else.
        if (resultCode == RESULT_OK
                && requestCode == RequestCode.REQUEST_CODE_SCAN
                && data != null) {
            String result = data.getStringExtra("result");
            if (!TextUtils.isEmpty(result)) {
                ToastUtil.getInstance().showToast(result);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the soft keyboard whenever the screen is left.
        KeyboardUtils.closeKeybord(etCode, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back first closes an open drawer; otherwise the activity closes only on a second press that
     * ClickUtil.isDoubleClick accepts under the "exit_application" key, and the first press shows
     * a hint.
     */
    @Override
    public void onBackPressed() {
        if (dlMain.isDrawerOpen(llMainLeft)) {
            dlMain.closeDrawer(llMainLeft);
        } else {
            if (ClickUtil.isDoubleClick("exit_application")) {
                super.onBackPressed();
            } else {
                ToastUtil.getInstance().showToast(R.string.exit_application);
            }
        }
    }

    // 延迟消息到达后退出登录
    private static class MyHandler extends Handler {
        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.what is not checked, so any message posted here triggers logout; a cleared
            // reference means the activity is gone and the message is dropped.
            MainActivity activity = (MainActivity) reference.get();
            if (activity != null) {
                activity.agoraLogout();
            }
        }
    }
}
