/*
 * Base of every screen. onCreate sets the content view from getLayoutRes, so subclasses can bind
 * their views right after super.onCreate; it also fills mContext and mActivity, puts the activity
 * on AppManager's stack and registers it with EventBus. onDestroy undoes all three. It owns the
 * screen's loading dialog and asks for runtime permissions through PermissionX.
 */
package cn.edu.pellazo.aicfe.liveandroid.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.dialog.LoadingDialog;
import cn.edu.pellazo.aicfe.liveandroid.dialog.SafeDialogOper;
import cn.edu.pellazo.aicfe.liveandroid.entity.event.RtmConnectionStateChangedEvent;

import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    protected Activity mActivity;

    private LoadingDialog loadingDialog;

    /**
     * 页面布局
     */
    protected abstract int getLayoutRes();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        mContext = this;
        mActivity = this;
        AppManager.getAppManager().addActivity(this);
        // onRtmConnection below is a subscriber method, so every screen has one and can register;
        // the registration lasts until onDestroy, so a screen covered by another still gets events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        SafeDialogOper.safeDismissDialog(loadingDialog);
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    /**
     * RTM 连接状态变化；subclasses that react to it override this method without @Subscribe, and
     * EventBus still calls their override through this annotated one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRtmConnection(RtmConnectionStateChangedEvent event) {
    }

    /**
     * 显示加载框; may be called from any thread.
     */
    public void showLoadingDialog() {
        runOnUiThread(() -> {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog.Builder(this).create(getString(R.string.ui_loading));
            }
            SafeDialogOper.safeShowDialog(loadingDialog);
        });
    }

    /**
     * 隐藏加载框; may be called from any thread, also when nothing shows or the screen is gone.
     *
     * @param finish true also finishes this activity
     */
    public void dismissLoadingDialog(boolean finish) {
        runOnUiThread(() -> {
            SafeDialogOper.safeDismissDialog(loadingDialog);
            if (finish) {
                finish();
            }
        });
    }

    /**
     * 申请权限. The callback always runs, with the granted and denied lists. Requests coming from
     * another thread (the web page's JavaScript bridge) are moved to the UI thread first.
     */
    public void requestPermission(RequestCallback callback, String... permissions) {
        runOnUiThread(() -> PermissionX.init(this).permissions(permissions).request(callback));
    }

    /**
     * 延迟关闭所有页面
     */
    public void finishAllActivity(long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> AppManager.getAppManager().finishAllActivity(), delayMillis);
    }
}
