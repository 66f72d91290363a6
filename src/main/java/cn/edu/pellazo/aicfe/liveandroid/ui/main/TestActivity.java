/*
 * Device check screen: it pings two hosts and checks camera, microphone and storage permissions
 * together, animating a radar view until both are done. Each ping runs on its own thread, fills
 * its TestEntity and posts MSG_TEST_API; the permission check posts MSG_TEST_PERMISSION; MyHandler
 * turns either into updateUi on the main thread. A self-rescheduling MSG_TEST_PROGRESS message
 * advances the radar every 50 ms until updateUi sees both pings and the permissions complete. The
 * shared result field only moves down from 1 to 0 for a poor network or -1 for a missing
 * permission, and it picks the final panel.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.main;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.edu.pellazo.aicfe.liveandroid.MyApplication;
import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.base.BaseActivity;
import cn.edu.pellazo.aicfe.liveandroid.constant.Constants;
import cn.edu.pellazo.aicfe.liveandroid.entity.PingNetEntity;
import cn.edu.pellazo.aicfe.liveandroid.entity.TestEntity;
import cn.edu.pellazo.aicfe.liveandroid.ui.test.InternetModeEntity;
import cn.edu.pellazo.aicfe.liveandroid.util.MeasureUtils;
import cn.edu.pellazo.aicfe.liveandroid.util.PingNetUtil;
import cn.edu.pellazo.aicfe.liveandroid.widget.RadarView;

import com.permissionx.guolindev.PermissionX;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TestActivity extends BaseActivity {
    @BindView(R.id.radar_view)
    RadarView radarView;
    @BindView(R.id.rv_network)
    RecyclerView rvNetwork;
    @BindView(R.id.rv_permission)
    RecyclerView rvPermission;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    @BindView(R.id.ll_ok)
    LinearLayout llOk;
    @BindView(R.id.tv_no)
    TextView tvNo;
    @BindView(R.id.ll_no)
    LinearLayout llNo;
    /**
     * Entries are changed by ping threads and read by the adapter on the main thread after each
     * MSG_TEST_API message.
     */
    List<TestEntity> netList = new ArrayList<>();
    private TestAdapter netAdapter;
    private TestAdapter permissionAdapter;
    List<TestEntity> permissionList = new ArrayList<>();
    /**
     * Created in initView, which must run before testNet, testPermission and addProgress because
     * they all post to it.
     */
    private MyHandler handler;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_test;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        MeasureUtils.setPaddingTop(this, R.id.fl_container);

        // Order matters: initView builds the handler and lists that the next three calls use.
        initView();
        testNet();
        testPermission();

        // Starts the radar loop; addProgress raises 0 to 1 before the first post.
        addProgress(0);
    }

    private void initView() {
        handler = new MyHandler(this);
        // The first argument is the ping target, later read back through getIp; each row shows a
        // checking state until its thread completes. A stored environment's API and Agora hosts
        // replace the default targets.
        InternetModeEntity mode = MyApplication.getInternetMode();
        netList.add(new TestEntity(mode != null ? Uri.parse(mode.getApiUrl()).getHost() : "api.service.example", "平台接口服务", "检测中"));
        netList.add(new TestEntity(mode != null && mode.getAgoraUrl() != null ? Uri.parse(mode.getAgoraUrl()).getHost() : "www.agora.io", "音频服务", "检测中"));
        netAdapter = new TestAdapter(this, netList);
        rvNetwork.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvNetwork.setAdapter(netAdapter);

        // Each row keeps its permission string so the partial-grant path can re-check it on its
        // own.
        permissionList.add(new TestEntity("摄像头权限", Manifest.permission.CAMERA));
        permissionList.add(new TestEntity("麦克风权限", Manifest.permission.RECORD_AUDIO));
        permissionList.add(new TestEntity("存储权限", Manifest.permission.WRITE_EXTERNAL_STORAGE));
        permissionAdapter = new TestAdapter(this, permissionList);
        rvPermission.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvPermission.setAdapter(permissionAdapter);
    }

    private void testNet() {
        for (TestEntity entity: netList) {
            new Thread(() -> {
                // The blocking ping runs off the main thread; its time is read back as a string
                // from pingEntity.
                PingNetEntity pingEntity = new PingNetEntity(entity.getIp(), 3, 5, new StringBuffer());
                PingNetUtil.ping(pingEntity);
                entity.setSpeed(pingEntity.getPingTime() + "ms");

                try {
                    // Thresholds in ms: 0 is rated poor, up to 10 excellent, up to 50 good, up to
                    // 100 fairly poor, above that poor; e.g. "37.2" gives good. A time that does
                    // not parse falls into the catch and is rated poor.
                    double speed = Double.parseDouble(pingEntity.getPingTime());
                    if (speed == 0) {
                        entity.setResult("差");
                    } else if (speed <= 10) {
                        entity.setResult("优");
                    } else if (speed <= 50) {
                        entity.setResult("良好");
                    } else if (speed <= 100) {
                        entity.setResult("较差");
                    } else {
                        entity.setResult("差");
                    }
                } catch (Exception e) {
                    entity.setResult("差");
                }

                // Only the poor label lowers the overall result to 0; fairly poor still counts as
                // passing.
                if (TextUtils.equals(entity.getResult(), "差")) {
                    setTestResult(0);
                }
                // Marked complete only once its rating is in, so updateUi never reads a half-done
                // row.
                entity.setCompleted(true);
                // Each thread posts MSG_TEST_API when done; updateUi runs for every post but only
                // shows a verdict once every row is complete.
                handler.sendEmptyMessage(Constants.MsgWhat.MSG_TEST_API);
            }).start();
        }
    }

    private void testPermission() {
        // Fast path when all three are granted: no dialog, every row marked on, and
        // MSG_TEST_PERMISSION queued at once.
        if (PermissionX.isGranted(this, Manifest.permission.CAMERA)
                && PermissionX.isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && PermissionX.isGranted(this, Manifest.permission.RECORD_AUDIO)) {
            for (TestEntity entity: permissionList) {
                entity.setResult("开启");
                entity.setCompleted(true);
            }
            handler.sendEmptyMessage(Constants.MsgWhat.MSG_TEST_PERMISSION);
            return;
        }

        // Otherwise all three are requested; on a partial grant each row is re-checked so granted
        // ones still show as on, and the result is forced to -1.
        PermissionX.init(this)
                .permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                .request((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        for (TestEntity entity: permissionList) {
                            entity.setResult("开启");
                            entity.setCompleted(true);
                        }
                    } else {
                        for (TestEntity entity: permissionList) {
                            entity.setResult(PermissionX.isGranted(mContext, entity.getPermission()) ? "开启" : "未开启");
                            entity.setCompleted(true);
                        }
                        setTestResult(-1);
                    }
                    handler.sendEmptyMessage(Constants.MsgWhat.MSG_TEST_PERMISSION);
                });
    }

    // 1：全部通过，0：网络差，-1：缺少权限
    private int result = 1;

    /**
     * Merges a new outcome with -1 winning over 0 and 0 over 1, so the result never improves; e.g.
     * result 0 with res -1 gives -1, and result 0 with res 1 stays 0. Synchronized, as the ping
     * threads and the main thread both merge into it.
     */
    private synchronized void setTestResult(int res) {
        if (result == -1 || res == -1) {
            result = -1;
        } else if (result == 0 || res == 0) {
            result = 0;
        } else {
            result = 1;
        }
    }

    /**
     * Linear scan using TextUtils.equals, so a null entry matches a null str; an empty list gives
     * false.
     */
    private boolean isContains(List<String> dataList, String str) {
        for (String key: dataList) {
            if (TextUtils.equals(key, str)) {
                return true;
            }
        }
        return false;
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        onBackPressed();
    }

    /**
     * Steps the value up and wraps 100 to 0, e.g. 99 becomes 100 and 100 becomes 0, then posts it
     * as MSG_TEST_PROGRESS after 50 ms; the handler passes it back here, so the loop runs until
     * MSG_TEST_PROGRESS messages are removed.
     */
    private void addProgress(int progress) {
        if (progress < 100) {
            progress += 1;
        } else {
            progress = 0;
        }

        Message msg = new Message();
        msg.what = Constants.MsgWhat.MSG_TEST_PROGRESS;
        msg.obj = progress;
        handler.sendMessageDelayed(msg, 50);
    }

    private void updateUi() {
        netAdapter.notifyDataSetChanged();
        permissionAdapter.notifyDataSetChanged();
        try {
            // Both pings and the permission rows (completed together) must be in; a later message
            // runs this again and re-applies the same verdict.
            if (netList.get(0).isCompleted() && netList.get(1).isCompleted() && permissionList.get(0).isCompleted()) {
                handler.removeMessages(Constants.MsgWhat.MSG_TEST_PROGRESS);
                radarView.setVisibility(View.GONE);
                // A missing permission (-1) shows the permission message, a poor network (0) shows
                // the network message, and anything else shows the success panel.
                if (result < 0) {
                    flContainer.setBackgroundResource(R.drawable.shape_gradient_ff5c5c_ff704e);
                    llNo.setVisibility(View.VISIBLE);
                    tvNo.setText(R.string.test_no_permission);
                } else if (result == 0) {
                    flContainer.setBackgroundResource(R.drawable.shape_gradient_ff5c5c_ff704e);
                    llNo.setVisibility(View.VISIBLE);
                    tvNo.setText(R.string.test_no_net);
                } else {
                    flContainer.setBackgroundResource(R.drawable.shape_gradient_4ad591_27c18f);
                    llOk.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            // On any failure all three message kinds are dropped, which also stops the radar loop.
            e.printStackTrace();
            handler.removeMessages(Constants.MsgWhat.MSG_TEST_PROGRESS);
            handler.removeMessages(Constants.MsgWhat.MSG_TEST_PERMISSION);
            handler.removeMessages(Constants.MsgWhat.MSG_TEST_API);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing MSG_TEST_PROGRESS ends the self-rescheduling radar loop once the screen is
        // destroyed.
        handler.removeMessages(Constants.MsgWhat.MSG_TEST_PROGRESS);
        handler.removeMessages(Constants.MsgWhat.MSG_TEST_PERMISSION);
        handler.removeMessages(Constants.MsgWhat.MSG_TEST_API);
    }

    // MSG_TEST_API：网络检测完成，MSG_TEST_PERMISSION：权限检测完成，MSG_TEST_PROGRESS：雷达进度
    private static class MyHandler extends Handler {
        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            TestActivity activity = (TestActivity) reference.get();
            if (activity != null) {
                switch (msg.what) {
                    case Constants.MsgWhat.MSG_TEST_API:
                    case Constants.MsgWhat.MSG_TEST_PERMISSION:
                        activity.updateUi();
                        break;
                    case Constants.MsgWhat.MSG_TEST_PROGRESS:
                        // msg.obj holds the Integer that addProgress boxed, so the cast back to
                        // int holds.
                        int progress = (int) msg.obj;
                        activity.radarView.setProgress(progress);
                        activity.addProgress(progress);
                        break;
                }
            }
        }
    }
}
