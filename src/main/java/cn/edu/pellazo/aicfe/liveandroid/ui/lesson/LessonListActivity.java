/*
 * Hosts a web page in a DsWebView and connects it to native screens. With no "title" extra it is
 * the root screen: it loads the course page with the stored access token, shows a drawer menu,
 * checks for updates, shows a notice badge and tells LessonListManager the user went offline when
 * it is destroyed. With a title it is a child page opened through startActivity for a relative
 * URL, with the drawer locked and a back button shown. The page calls JsApi to start live lessons,
 * coaching calls, page pushes and pops, and logout. Results come back through onActivityResult,
 * which posts to MyHandler to reload the page and report the lesson exit, gated by isWebPrepare.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.lesson;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.edu.pellazo.aicfe.liveandroid.MyApplication;
import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.base.AndroidBug5497Workaround;
import cn.edu.pellazo.aicfe.liveandroid.base.AppManager;
import cn.edu.pellazo.aicfe.liveandroid.base.BaseActivity;
import cn.edu.pellazo.aicfe.liveandroid.constant.Constants;
import cn.edu.pellazo.aicfe.liveandroid.constant.RequestCode;
import cn.edu.pellazo.aicfe.liveandroid.entity.CallEntity;
import cn.edu.pellazo.aicfe.liveandroid.entity.LessonInfo;
import cn.edu.pellazo.aicfe.liveandroid.entity.MainLeftEntity;
import cn.edu.pellazo.aicfe.liveandroid.entity.RtmMessageEntity;
import cn.edu.pellazo.aicfe.liveandroid.entity.UserInfo;
import cn.edu.pellazo.aicfe.liveandroid.entity.event.InvitationEvent;
import cn.edu.pellazo.aicfe.liveandroid.entity.event.LogoutEvent;
import cn.edu.pellazo.aicfe.liveandroid.entity.event.RtmMessageEvent;
import cn.edu.pellazo.aicfe.liveandroid.entity.ptr.NoticeCountEntity;
import cn.edu.pellazo.aicfe.liveandroid.entity.ptr.ToCoachEntity;
import cn.edu.pellazo.aicfe.liveandroid.entity.ptr.ToLiveCheckEntity;
import cn.edu.pellazo.aicfe.liveandroid.entity.ptr.ToLiveEntity;
import cn.edu.pellazo.aicfe.liveandroid.entity.response.CoachCreateConferenceResult;
import cn.edu.pellazo.aicfe.liveandroid.entity.response.UserInfoResult;
import cn.edu.pellazo.aicfe.liveandroid.entity.response.VersionResult;
import cn.edu.pellazo.aicfe.liveandroid.net.BaseUrl;
import cn.edu.pellazo.aicfe.liveandroid.net.NetWorkUtils;
import cn.edu.pellazo.aicfe.liveandroid.net.ServiceGenerator;
import cn.edu.pellazo.aicfe.liveandroid.net.api.LessonApi;
import cn.edu.pellazo.aicfe.liveandroid.net.api.PtrApi;
import cn.edu.pellazo.aicfe.liveandroid.net.api.UserApi;
import cn.edu.pellazo.aicfe.liveandroid.ui.WebViewActivity;
import cn.edu.pellazo.aicfe.liveandroid.ui.agora.AgoraRtmManager;
import cn.edu.pellazo.aicfe.liveandroid.ui.coach.CoachWaitingActivity;
import cn.edu.pellazo.aicfe.liveandroid.ui.live.LiveActivity;
import cn.edu.pellazo.aicfe.liveandroid.ui.live.LiveIntent;
import cn.edu.pellazo.aicfe.liveandroid.ui.live.LiveVideoActivity;
import cn.edu.pellazo.aicfe.liveandroid.ui.login.LoginActivity;
import cn.edu.pellazo.aicfe.liveandroid.ui.main.MainLeftAdapter;
import cn.edu.pellazo.aicfe.liveandroid.ui.main.TestActivity;
import cn.edu.pellazo.aicfe.liveandroid.util.ClickUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.HandlerSafe;
import cn.edu.pellazo.aicfe.liveandroid.util.HeightProvider;
import cn.edu.pellazo.aicfe.liveandroid.util.LogUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.MeasureUtils;
import cn.edu.pellazo.aicfe.liveandroid.util.ModelParser;
import cn.edu.pellazo.aicfe.liveandroid.util.SPUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.ToastUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.UsersLogUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.VersionUtil;
import cn.edu.pellazo.aicfe.liveandroid.widget.DsWebView;

import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import wendu.dsbridge.DWebView;

/**
 * One class serves both the root screen and each child page. The mode depends only on whether the
 * launching intent carried a non-empty "title". Several instances can be stacked, and each one
 * re-registers its own web view with LessonListManager when created or resumed.
 */
public class LessonListActivity extends BaseActivity {
    /**
     * Request code for the system file chooser. onActivityResult uses it to route picked URIs back
     * to the web page's upload callback.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 3001;
    /**
     * Relative path with an auth placeholder filled by the access token. The drawer's notice item
     * passes it to a child instance, whose initData prepends the web base URL.
     */
    private static final String MY_NOTICE_URL = "/mobile/mymessage?auth=%1$s";
    private Activity mActivity = LessonListActivity.this;
    /**
     * Relative path for the root page. initData formats the access token into it and prepends the
     * web base URL.
     */
    private static final String MY_COURSE_URL = "/mobile/famous-teacher?auth=%1$s";
    @BindView(R.id.iv_mine)
    ImageView ivMine;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;

    @BindView(R.id.fl_bottom)
    FrameLayout flBottom;
    @BindView(R.id.dl_main)
    DrawerLayout dlMain;
    @BindView(R.id.rv_menu)
    RecyclerView rvMenu;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_name_image)
    TextView tvNameImage;
    @BindView(R.id.ll_main_left)
    LinearLayout llMainLeft;
    @BindView(R.id.tv_mine_notice_count)
    TextView tvMineNoticeCount;
    /**
     * Full-screen container that receives the web page's custom view, such as a video, between
     * onShowCustomView and onHideCustomView.
     */
    @BindView(R.id.fl_video)
    FrameLayout mLayout;
    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    /**
     * True only while this page is in front and ready to take a lesson-exit report. onResume sets
     * it. Every path that launches another screen clears it, which makes exitLive keep
     * rescheduling itself until the user is back here.
     */
    boolean isWebPrepare = false;
    /**
     * mUser is the signed-in user read in onCreate. uUser is the callee set by toCoach and needed
     * by getRoomId to create the conference.
     */
    private UserInfoResult mUser, uUser;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * Pending upload callback from the web page. It is held from openFileChooserImpl until the
     * chooser result arrives, then cleared.
     */
    private ValueCallback<Uri[]> mUploadMessage;
    /**
     * Set by toCoach for the current call attempt. It is cleared whenever an invitation is
     * refused, busy, timed out or returns from request 1006.
     */
    private ToCoachEntity coachEntity;
    /**
     * Room of the most recently created conference. setConferenceStatus reports against this
     * value.
     */
    private String roomId;
    private String url;
    private String title;

    private MainLeftAdapter adapter;
    private List<MainLeftEntity> dataList = new ArrayList<>();

    private DsWebView dWebView;
    /**
     * Carries messages MSG_WEB_VIEW_RELOAD (reload the page) and MSG_LIVE_EXIT (process a
     * lesson-exit result) so that they can be delayed and retried.
     */
    private MyHandler mHandler = new MyHandler(this);


    /**
     * Opens a child instance with request code 1004. When that child pops with "web_view_refresh"
     * set, this screen's onActivityResult reloads its page.
     */
    public static void startActivity(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, LessonListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("web_view_url", url);
        activity.startActivityForResult(intent, RequestCode.REQUEST_CODE_LIST);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_lesson_list;
    }

    /**
     * Views are bound before anything touches them. initData must run before initView and
     * initWebView, because the title and url it sets decide the mode and what gets loaded.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        MeasureUtils.setPaddingTop(mActivity, R.id.ll_container);
        //解决底部软件盘位移的bug
        AndroidBug5497Workaround.assistActivity(mActivity);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        mUser = MyApplication.getUserInfo();
        initData();
        initView();
        initWebView();
        // Records the installed version code at each launch of this screen.
        SPUtil.put(mActivity, "last_login_version_code", VersionUtil.getAppVersion(mActivity));
    }

    /**
     * If the web view is missing, the view is rebuilt and the method returns early, so the version
     * check and notice count are skipped for that resume. Otherwise this instance takes back the
     * manager's web view reference, which a child instance may have replaced, and marks itself
     * ready.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (dWebView == null) {
            initWebView();
            return;
        }
        LessonListManager.getInstance().setMWebView(dWebView);
        isWebPrepare = true;
        checkVersion(false);
        getNoticeCount();
    }

    /**
     * Landscape swaps in full-screen flags and hides the title container, and portrait restores
     * both. This is what makes the forced landscape in onShowCustomView show the video edge to
     * edge.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getWindow().clearFlags(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN :WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? WindowManager.LayoutParams.FLAG_FULLSCREEN : WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        llContainer.setVisibility(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ?
                View.GONE : View.VISIBLE);
    }

    /**
     * Root mode builds the course URL only if a token is stored, otherwise it leaves url null and
     * asks the user to fetch a new token. Child mode prepends the base URL to the "web_view_url"
     * extra. A child without that extra also keeps url null.
     */
    private void initData() {
        title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            if (!TextUtils.isEmpty((String) SPUtil.get(mActivity, "access_token", ""))) {
                url = BaseUrl.getInstance().getWebUrl() +
                        String.format(MY_COURSE_URL, SPUtil.get(mActivity, "access_token", ""));
            } else {
                ToastUtil.getInstance().showToast("token已过期，请重新获取");
            }
        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("web_view_url"))) {
            String stringExtra = getIntent().getStringExtra("web_view_url");
            url = BaseUrl.getInstance().getWebUrl() + stringExtra;
        }
    }

    /**
     * Root mode shows the menu button, version name, user initial and drawer menu. Child mode
     * shows a back button and the title, locks the drawer closed and toggles the bottom bar from a
     * height listener.
     */
    @SuppressLint("SetTextI18n")
    private void initView() {
        if (TextUtils.isEmpty(title)) {
            ivMine.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.GONE);
            tvVersion.setText("版本名：v" + VersionUtil.getAppVersionName(mActivity));
            dlMain.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

            if (!TextUtils.isEmpty(MyApplication.getUserInfo().getRealname())) {
                String realname = MyApplication.getUserInfo().getRealname();
                tvName.setText(realname);
                // Takes the first character of a name already checked as non-empty and uses it as
                // the avatar text.
                String s = realname.substring(0, 1);
                tvNameImage.setText(s);
                try {
                    int[] res = {R.drawable.shape_circle_55abfb,
                            R.drawable.shape_circle_9a7ef4,
                            R.drawable.shape_circle_5dcfff,
                            R.drawable.shape_circle_ff9f73,
                            R.drawable.shape_circle_fa8888,
                            R.drawable.shape_circle_73d897,
                            R.drawable.shape_circle_868af6,
                            R.drawable.shape_circle_fb7fb7};
                    // Math.random() is in [0, 1), so the product truncates to an index from 0 to
                    // 7. For example, 0.95 × 8 = 7.6 gives 7.
                    int i = (int) (Math.random() * res.length);
                    tvNameImage.setBackgroundResource(res[i]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            rvMenu.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            dataList.addAll(initMenuList());
            // The click switch works on each entry's id, not its position. The bounds and null
            // check guard a stale position coming from the adapter.
            adapter = new MainLeftAdapter(mActivity, dataList, position -> {
                if (dataList.size() > position && dataList.get(position) != null) {
                    switch (dataList.get(position).getId()) {
                        case 4:
                            // Passes only the relative notice path, so the child instance's
                            // initData prepends the base URL. Without a token it only shows the
                            // expired-token toast.
                            if (!TextUtils.isEmpty((String) SPUtil.get(mContext, "access_token", ""))) {
                                String url = String.format(MY_NOTICE_URL, SPUtil.get(mContext, "access_token", ""));
                                LessonListActivity.startActivity(mActivity, "我的消息", url);
                            } else {
                                ToastUtil.getInstance().showToast("token已过期，请重新获取");
                            }
                            break;
                        case 1:
                            startActivity(new Intent(LessonListActivity.this, TestActivity.class));
                            // Leaving for another screen, so lesson-exit reports must wait until
                            // onResume marks this page ready again.
                            isWebPrepare = false;
                            break;
                        case 2:
                            // A manual check, so the "already latest" toast is shown when no
                            // update exists.
                            checkVersion(true);
                            break;
                        case 3:
                            // Opens a fixed external customer-service page in the generic web view
                            // screen with an empty title.
                            WebViewActivity.startActivity(mActivity, "", "https://wpa1.qq.com/YOUR_WPA_ID?_type=wpa&qidian=true");//QQ链接
                            break;
                        default:
                            break;
                    }
                }
            });
            rvMenu.setAdapter(adapter);
        } else {
            ivMine.setVisibility(View.GONE);
            ivBack.setVisibility(View.VISIBLE);
            dlMain.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            tvTitle.setText(title);
            // The bottom bar is shown only while the reported height is above 100 and is hidden
            // otherwise.
            new HeightProvider(this).setHeightListener(height -> {
                flBottom.setVisibility(height > 100 ? View.VISIBLE : View.GONE);
            });
        }
    }

    /**
     * The web view is created in code and added to flContainer, then configured. After that come
     * the chrome client (alerts, progress, file chooser, full-screen video) and the page client
     * (progress bar, errors). Then the URL is loaded, pull-to-refresh is wired, and the view is
     * registered with LessonListManager.
     */
    private void initWebView() {

        dWebView = new DsWebView(mActivity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        dWebView.setLayoutParams(params);
        flContainer.addView(dWebView);


        // Disables remote debugging of the web contents.
        DWebView.setWebContentsDebuggingEnabled(false);
        dWebView.getSettings().setDomStorageEnabled(true);
        dWebView.getSettings().setDatabaseEnabled(true);
        dWebView.getSettings().setAppCacheEnabled(true);
        dWebView.getSettings().setSavePassword(false);
        dWebView.getSettings().setAllowFileAccess(false);
        dWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        dWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // Pages are always fetched from the network, and the root screen also wipes the existing
        // cache at startup.
        dWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if(TextUtils.isEmpty(title)){
            dWebView.clearCache(true);
        }
        // Exposes JsApi with no namespace, so the page calls its methods by their bare names.
        dWebView.addJavascriptObject(new JsApi(), null);
        dWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.getInstance().showToast(message);
                }
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                openFileChooserImpl(filePathCallback);
                return true;
            }

            // A second custom view while one is already showing is dismissed at once through its
            // callback. Otherwise the view is added to mLayout, raised above the page, and the
            // screen is forced to landscape.
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                mCustomView = view;
                mCustomView.setVisibility(View.VISIBLE);
                mCustomViewCallback = callback;
                mLayout.addView(mCustomView);
                mLayout.setVisibility(View.VISIBLE);
                mLayout.bringToFront();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                if (mCustomView == null) {
                    return;
                }
                mCustomView.setVisibility(View.GONE);
                mLayout.removeView(mCustomView);
                mCustomView = null;
                mLayout.setVisibility(View.GONE);
                try {
                    mCustomViewCallback.onCustomViewHidden();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });

        dWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(100);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                progressBar.setVisibility(View.GONE);
            }

            // Any TLS certificate error cancels the request, so that resource fails to load
            // instead of proceeding.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        // the query carries the access token, so only the part before it is logged
        LogUtil.e("LessonListActivity url:" + (url == null ? null : url.split("\\?", 2)[0]));
        dWebView.loadUrl(url);

        // A pull reloads the page and ends the refresh animation after 500 ms, regardless of when
        // the reload finishes.
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                dWebView.reload();
                refreshLayout.finishRefresh(500);
            }
        });

        dWebView.setViewGroup(refreshLayout);
        // Pull-to-refresh is enabled only while the page is scrolled to the very top, so downward
        // swipes elsewhere scroll the page instead.
        dWebView.setOnScrollListener(new DsWebView.IScrollListener() {
            @Override
            public void onScrollChanged(int scrollY) {
                if (scrollY == 0) {
                    refreshLayout.setEnableRefresh(true);
                } else {
                    refreshLayout.setEnableRefresh(false);
                }
            }
        });

        // The manager keeps one web view reference at a time, so the newest instance's view
        // becomes the target.
        LessonListManager.getInstance().setMWebView(dWebView);
    }

    /**
     * Stores the upload callback, then opens a system chooser for any openable file type. The
     * result returns through onActivityResult with FILE_CHOOSER_RESULT_CODE.
     */
    private void openFileChooserImpl(ValueCallback<Uri[]> uploadFile) {
        mUploadMessage = uploadFile;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        Intent intent = new Intent(Intent.ACTION_CHOOSER);
        intent.putExtra(Intent.EXTRA_INTENT, i);
        intent.putExtra(Intent.EXTRA_TITLE, "file Chooser");
        startActivityForResult(intent, FILE_CHOOSER_RESULT_CODE);
        isWebPrepare = false;
    }

    /**
     * The ids here are the keys used by the click switch and the badge updates: 2 is the update
     * item, 4 the notice item.
     */
    private List<MainLeftEntity> initMenuList() {
        List<MainLeftEntity> list = new ArrayList<>();

        list.add(new MainLeftEntity(4, R.mipmap.icon_mine_news, "我的消息"));
        list.add(new MainLeftEntity(1, R.mipmap.icon_mine_test, "设备检测"));
        list.add(new MainLeftEntity(2, R.mipmap.icon_mine_check, "检查更新"));
        list.add(new MainLeftEntity(3, R.mipmap.icon_home_customer, "在线客服"));

        return list;
    }

    /**
     * onResume calls this with false and the menu calls it with true. Both callbacks look up the
     * entry with id 2. In child mode dataList is empty, so the loops never reach the adapter.
     * onFinish closes this screen.
     */
    private void checkVersion(final boolean showNoUpdate) {
        VersionUtil.checkVersionUpdate(LessonListActivity.this,
                new VersionUtil.VersionCallback() {
                    @Override
                    public void onUpdate(VersionResult data) {
                        for (int i = 0; i < dataList.size(); i++) {
                            if (dataList.get(i).getId() == 2) {
                                dataList.get(i).setUnread(true);
                                adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        LessonListActivity.this.finish();
                    }

                    @Override
                    public void noUpdate() {
                        for (int i = 0; i < dataList.size(); i++) {
                            if (dataList.get(i).getId() == 2) {
                                dataList.get(i).setUnread(false);
                                adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                        if (showNoUpdate) {
                            ToastUtil.getInstance().showToast("已是最新版本。");
                        }
                    }
                });
    }

    /**
     * The badge and the menu count are updated only on a successful response with a body, and only
     * while the menu button is visible. For example, a count of 12 shows "9+" and 3 shows "3". A
     * zero count hides the badge and resets the entry. A failed request is only logged.
     */
    private void getNoticeCount() {
        ServiceGenerator.createPtrService(PtrApi.class).noticesCount().enqueue(new Callback<NoticeCountEntity>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<NoticeCountEntity> call, Response<NoticeCountEntity> response) {
                if (response.isSuccessful() && response.body() != null) {
                    LogUtil.eJson("LessonListActivity getNoticeCount:", response.body());

                    if (response.body().getNotice() > 0 && ivMine.getVisibility() == View.VISIBLE) {
                        for (int i = 0; i < dataList.size(); i++) {
                            if (dataList.get(i).getId() == 4) {
                                dataList.get(i).setUnreadCount(response.body().getNotice());
                                adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                        tvMineNoticeCount.setVisibility(View.VISIBLE);
                        tvMineNoticeCount.setText(response.body().getNotice() > 9 ? "9+" : String.valueOf(response.body().getNotice()));
                    } else {
                        tvMineNoticeCount.setVisibility(View.GONE);
                        for (int i = 0; i < dataList.size(); i++) {
                            if (dataList.get(i).getId() == 4) {
                                dataList.get(i).setUnreadCount(0);
                                adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<NoticeCountEntity> call, Throwable t) {
                LogUtil.e("LessonListActivity getNoticeCount:onFailure");
            }
        });
    }

    /**
     * tv_logout is in the drawer. The menu button toggles the drawer open or closed.
     */
    @OnClick({R.id.iv_back, R.id.iv_mine, R.id.tv_logout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_mine:
                if (dlMain.isDrawerOpen(llMainLeft)) {
                    dlMain.closeDrawer(llMainLeft);
                } else {
                    dlMain.openDrawer(llMainLeft);
                }
                break;
            case R.id.tv_logout:
                logout("退出登录成功");
                break;
            default:
                break;
        }
    }

    /**
     * The RTM logout finishes the flow through logoutSuccess whether it succeeds or fails. The
     * offline report is sent at the same time and its result is not awaited.
     */
    private void logout(String toast) {
        UsersLogUtil.usersLog("logout");
        agoraLogout(toast);
        onlineStatus();
    }

    public void agoraLogout(String toast) {
        AgoraRtmManager.getInstance().logoutAgora(mActivity, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                logoutSuccess(toast);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                logoutSuccess(toast);
            }
        });
    }

    /**
     * Reports the user as offline. Both the response and any failure are ignored.
     */
    private void onlineStatus() {
        ServiceGenerator.createPtrService(UserApi.class).onlineStatus(false).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Clears the logged-in flag, closes every tracked activity and opens the login screen.
     */
    private void logoutSuccess(String toast) {
        SPUtil.put(mContext, "login_success", false);
        ToastUtil.getInstance().showToast(toast);
        AppManager.getAppManager().finishAllActivity();
        startActivity(new Intent(LessonListActivity.this, LoginActivity.class));
        finish();
    }

    /**
     * Posted when the RTM token cannot be renewed; only the root page logs out, with its message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        if (TextUtils.isEmpty(title)) {
            logout(event.getMsg());
        }
    }

    /**
     * Checks run in order: a repeated tap, an empty course code (which shows the no-network
     * message), no network, then runtime permissions. Only after all of them pass is LiveIntent
     * asked to check the course.
     */
    private void enterLive(String courseCode, boolean isCheck, int checkId) {
        if (ClickUtil.isDoubleClick("enter_live")) {
            return;
        }
        if (TextUtils.isEmpty(courseCode)) {
            ToastUtil.getInstance().showToast(R.string.live_error_no_net);
            return;
        }
        if (!NetWorkUtils.isConnected()) {
            ToastUtil.getInstance().showToast(R.string.live_error_no_net);
            return;
        }
        requestPermission((allGranted, grantedList, deniedList) -> {
            if (allGranted) {
                showLoadingDialog();
                new LiveIntent(new LiveIntent.Callback() {
                    @Override
                    public void onSuccess(UserInfo mUser, LessonInfo lessonInfo) {
                        dismissLoadingDialog(false);
                        if (ClickUtil.isDoubleClick("enter_live_success")) {
                            return;
                        }
                        // The creator always gets LiveActivity with the caller's check flag.
                        // Others get LiveActivity for a check, or when the lesson has no URL, and
                        // otherwise get LiveVideoActivity. For example, a non-creator opening a
                        // lesson with a URL and isCheck false lands in LiveVideoActivity.
                        if (TextUtils.equals(lessonInfo.getCreatorId(), MyApplication.getUserInfo().getId())) {
                            LiveActivity.startActivity(mActivity, mUser, lessonInfo, isCheck, checkId);
                        } else {
                            if (isCheck) {
                                LiveActivity.startActivity(mActivity, mUser, lessonInfo, true, checkId);
                            } else if (TextUtils.isEmpty(lessonInfo.getUrl())) {
                                LiveActivity.startActivity(mActivity, mUser, lessonInfo, false, checkId);
                            } else {
                                LiveVideoActivity.startActivity(mActivity, mUser, lessonInfo);
                            }
                        }
                        // A live screen is now in front, so lesson-exit reports must wait for this
                        // page to resume.
                        isWebPrepare = false;
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        dismissLoadingDialog(false);
                        ToastUtil.getInstance().showToast(errorMessage);
                    }
                }).checkKickOut(courseCode);
            } else {
                ToastUtil.getInstance().showToast("为保证正常使用，请打开摄像头、麦克风、存储等权限");
            }
        }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Requires mUser and uUser to be set, which toCoach does first. On a room id it stores roomId
     * and sends an RTM invitation whose payload is the JSON form of a CallEntity. If coachEntity
     * was cleared in the meantime, the exception returns before any invitation is sent.
     */
    private void getRoomId(long duration, final String code) {
        LogUtil.e("getRoomId code=" + code);
        if (ClickUtil.isDoubleClick("conference_create")) {
            LogUtil.e("getRoomId double click");
            return;
        }
        showLoadingDialog();
        ServiceGenerator.createService(LessonApi.class).conferenceCreate(mUser.getId(), uUser.getId(), TextUtils.isEmpty(code) ? "" : code)
                .enqueue(new Callback<CoachCreateConferenceResult>() {
                    @Override
                    public void onResponse(Call<CoachCreateConferenceResult> call, Response<CoachCreateConferenceResult> response) {
                        dismissLoadingDialog(false);

                        if (response.isSuccessful() && response.body() != null
                                && !TextUtils.isEmpty(response.body().getRoomId())) {
                            LogUtil.eJson("getRoomId onResponse：", response.body());
                            roomId = response.body().getRoomId();
                            CallEntity entity = new CallEntity();
                            entity.setRoomId(roomId);
                            entity.setCallUser(mUser);
                            entity.setReceiveUser(uUser);
                            entity.setDuration(duration);
                            try {
                                entity.setGuideId(coachEntity.getGuideId());
                            } catch (Exception e) {
                                return;
                            }
                            String s = ModelParser.toJson(entity);
                            LogUtil.e("getRoomId inviteCall：" + s);
                            AgoraRtmManager.getInstance().inviteCall(mActivity, entity.getReceiveUser().getId(), s, null);
                        } else {
                            ToastUtil.getInstance().showToast("获取房间信息失败，请重试");
                            LogUtil.e("getRoomId onResponse failed：");
                        }
                    }

                    @Override
                    public void onFailure(Call<CoachCreateConferenceResult> call, Throwable t) {
                        dismissLoadingDialog(false);
                        ToastUtil.getInstance().showToast("获取房间信息失败，请重试");
                        LogUtil.e("getRoomId onFailure");
                    }
                });
    }

    /**
     * Handles outcomes of the invitation this user sent. A "busyLine" response reports busy. State
     * 4 reports the callee's response text if there is one. State 6 with error code 1, 2 or 3
     * reports "overtime". Each of these outcomes drops coachEntity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInvitation(InvitationEvent event) {
        if (event != null) {
            LogUtil.eJson("LessonListActivity onInvitation:", event);
            if (event.getLocalInvitation() != null) {
                if (!TextUtils.isEmpty(event.getResponse())
                        && TextUtils.equals("busyLine", event.getResponse())) {
                    ToastUtil.getInstance().showToast(R.string.toast_invite_refused_busy);
                    setConferenceStatus("busyLine");
                    coachEntity = null;
                    return;
                }
                switch (event.getLocalInvitation().getState()) {
                    case 4:
                        //被叫：调用refuseLocalInvitation
                        ToastUtil.getInstance().showToast(R.string.toast_invite_refused);
                        if (!TextUtils.isEmpty(event.getLocalInvitation().getResponse())) {
                            setConferenceStatus(event.getLocalInvitation().getResponse());
                        }
                        coachEntity = null;
                        break;
                    case 6:
                        if (event.getErrorCode() == 3 || event.getErrorCode() == 1 || event.getErrorCode() == 2) {
                            ToastUtil.getInstance().showToast(R.string.toast_invite_time_out);
                            setConferenceStatus("overtime");
                        }
                        coachEntity = null;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Reports the call outcome for the room created in getRoomId. Both the response and any
     * failure are ignored.
     */
    private void setConferenceStatus(String status) {
        ServiceGenerator.createService(LessonApi.class).setConferenceStatus(status, roomId)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
    }

    /**
     * Only text messages of type 1 with non-empty text are parsed into RtmMessageEntity and passed
     * on. A parse failure is printed and the message is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessageEvent(RtmMessageEvent event) {
        if (event != null && !TextUtils.isEmpty(event.getPeerId())) {
            if (uUser != null && !TextUtils.isEmpty(uUser.getId())
                    && TextUtils.equals(event.getPeerId(), uUser.getId())
                    && event.getRtmMessage() != null && event.getRtmMessage().getMessageType() == 1
                    && !TextUtils.isEmpty(event.getRtmMessage().getText())) {
                try {
                    onReceiveMessage(ModelParser.toObject(event.getRtmMessage().getText(), RtmMessageEntity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Request 1005 posts the returned intent as message MSG_LIVE_EXIT for exitLive. Request 1006
     * drops the coach entity. The file chooser result goes to the upload callback. Request 1004
     * reloads the page when the child asked for a refresh.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCode.REQUEST_CODE_LIVE) {
            if (data != null) {
                try {
                    Message message = new Message();
                    message.what = Constants.MsgWhat.MSG_LIVE_EXIT;
                    message.obj = data;
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else if (requestCode == RequestCode.REQUEST_CODE_COACH) {
            if (coachEntity != null) {
                coachEntity = null;
            }
        } else if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // Ignores a chooser result when no upload is pending.
            if (null == mUploadMessage) return;
            Uri[] uris = null;
            // 这里是针对从文件中选图片的返回处理
            if (resultCode == RESULT_OK && data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    uris = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        uris[i] = item.getUri();
                    }
                }
                // If both are present, the single data URI replaces the clip list. For example, a
                // one-file pick that fills both gives an array of length 1.
                if (dataString != null) {
                    uris = new Uri[]{Uri.parse(dataString)};
                }
            }
            // 将uri给chromium
            mUploadMessage.onReceiveValue(uris);
            // Cleared after the single delivery, so the next chooser request starts fresh.
            mUploadMessage = null;
        } else if (requestCode == RequestCode.REQUEST_CODE_LIST) {
            if (data != null) {
                if (data.getBooleanExtra("web_view_refresh", false)) {
                    mHandler.sendEmptyMessage(Constants.MsgWhat.MSG_WEB_VIEW_RELOAD);
                }
            }
        }


    }

    /**
     * Queued MSG_LIVE_EXIT messages are dropped first, so only one retry chain exists. When this
     * page is ready, the exit is reported to LessonListManager and a reload follows after 500 ms.
     * Otherwise the same intent is reposted after 1000 ms, repeating until onResume sets
     * isWebPrepare.
     */
    private void exitLive(Intent data) {
        mHandler.removeMessages(Constants.MsgWhat.MSG_LIVE_EXIT);
        LogUtil.e("LessonListActivity exitLive webView isWebPrepare = " + isWebPrepare);
        if (isWebPrepare) {
            // Defaults to reason 4 when the live screen put no reason in the intent.
            int reason = data.getIntExtra("leave_live_reason", Constants.LeaveLiveReason.OTHER);
            LessonInfo lessonInfo = (LessonInfo) data.getSerializableExtra("lesson_info");
            LogUtil.e("LessonListActivity onActivityResult reason = " + reason);
            LogUtil.eJson("LessonListActivity onActivityResult lessonInfo : ", lessonInfo);
            boolean isMainSpeaker = data.getBooleanExtra("is_main_speaker", false);
            boolean isCheck = data.getBooleanExtra("is_check", false);
            boolean isAborted = data.getBooleanExtra("is_aborted", false);
            // Nothing is reported without a lesson id, but the delayed reload is still scheduled.
            if (lessonInfo != null && !TextUtils.isEmpty(lessonInfo.getId())) {
                if (isCheck) {
                    // Check sessions and lessons use separate time calls. The second argument is
                    // whether the current user created the lesson.
                    LessonListManager.getInstance().manageTimeCheck(lessonInfo.getId(), TextUtils.equals(MyApplication.getUserInfo().getId(), lessonInfo.getCreatorId()), false);
                } else {
                    LogUtil.e("LessonListActivity onActivityResult manageTime");
                    LessonListManager.getInstance().manageTime(lessonInfo.getId(), TextUtils.equals(MyApplication.getUserInfo().getId(), lessonInfo.getCreatorId()), false);
                }

                // The main speaker saves the live URL only for a real lesson that has a course
                // code and was not aborted. Other users report their leave reason, by check id
                // (defaulting to -1) or by lesson id.
                if (isMainSpeaker) {
                    LogUtil.e("LessonListActivity onActivityResult lessonInfo.getCourseCode() = " + lessonInfo.getCourseCode() + " isCheck = " + isCheck);
                    if (!TextUtils.isEmpty(lessonInfo.getCourseCode()) && !isCheck && !isAborted) {
                        LogUtil.e("LessonListActivity onActivityResult saveLiveUrl");
                        LessonListManager.getInstance().saveLiveUrl(lessonInfo.getId(), lessonInfo.getCourseCode());
                    }
                } else {
                    if (isCheck) {
                        LessonListManager.getInstance().leaveLiveCheckReason(data.getIntExtra("check_id", -1), reason);
                    } else {
                        LessonListManager.getInstance().leaveLiveReason(lessonInfo.getId(), reason);
                    }

                }

            }
            mHandler.sendEmptyMessageDelayed(Constants.MsgWhat.MSG_WEB_VIEW_RELOAD, 500);
        } else {
            // retry once the web page is ready again
            Message message = new Message();
            message.what = Constants.MsgWhat.MSG_LIVE_EXIT;
            message.obj = data;
            mHandler.sendMessageDelayed(message, 1000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Only the root screen tells the manager the user went offline, tears the manager down and
     * reports offline status. The web view is unloaded, detached from its container before being
     * destroyed, and pending handler messages are removed.
     */
    @Override
    protected void onDestroy() {
        if (TextUtils.isEmpty(title)) {
            LessonListManager.getInstance().handleOffline();
            LessonListManager.getInstance().destroy();
            onlineStatus();
        }
        if (dWebView != null) {
            dWebView.loadUrl(null);
            dWebView.removeJavascriptObject(null);
            if (flContainer != null) {
                flContainer.removeView(dWebView);
            }
            dWebView.destroy();
            dWebView = null;
        }
        HandlerSafe.removeMessages(mActivity, mHandler, Constants.MsgWhat.MSG_WEB_VIEW_RELOAD, Constants.MsgWhat.MSG_LIVE_EXIT);
        mHandler = null;

        super.onDestroy();
    }

    /**
     * A child page simply goes back. The root first closes an open drawer. Otherwise it exits only
     * when ClickUtil reports a repeated press, and the first press shows the exit hint.
     */
    @Override
    public void onBackPressed() {
        if (!TextUtils.isEmpty(title)) {
            super.onBackPressed();
            return;
        }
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

    private void onReceiveMessage(RtmMessageEntity message) {
    }

    /**
     * Target for pushNextPage's JSON: the title and relative URL of the child page to open.
     */
    static class PageInfo {
        String pageName;
        String pageUrl;

        public String getPageUrl() {
            return pageUrl;
        }

        public void setPageUrl(String pageUrl) {
            this.pageUrl = pageUrl;
        }

        public String getPageName() {
            return pageName;
        }

        public void setPageName(String pageName) {
            this.pageName = pageName;
        }
    }

    /**
     * Holds the activity only weakly, so delayed retries do not keep a finished screen alive, and
     * messages arriving after it is collected are ignored.
     */
    public static class MyHandler extends Handler {
        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            LessonListActivity activity = (LessonListActivity) reference.get();
            if (activity != null) {
                switch (msg.what) {
                    case Constants.MsgWhat.MSG_WEB_VIEW_RELOAD:
                        if (activity.dWebView != null) {
                            activity.dWebView.reload();
                            // Drops queued reloads so several refresh requests collapse into one
                            // reload.
                            removeMessages(Constants.MsgWhat.MSG_WEB_VIEW_RELOAD);
                        }
                        // falls through
                    case Constants.MsgWhat.MSG_LIVE_EXIT:
                        // Messages sent with sendEmptyMessage carry no intent, so a
                        // MSG_WEB_VIEW_RELOAD that falls through here does not call exitLive.
                        if (msg.obj != null) {
                            activity.exitLive((Intent) msg.obj);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Methods the page calls through the bridge. Each argument is turned into a string with
     * String.valueOf and, where needed, parsed by ModelParser. Most guard against repeated calls
     * with a ClickUtil key and window.
     */
    public class JsApi {

        /**
         * Repeated calls within 3000 ms are ignored. A course code starts a normal lesson with
         * check id -1. A parse failure shows a toast.
         */
        @JavascriptInterface
        public void toLive(Object json) {
            LogUtil.e("toLive " + json);
            try {
                if (ClickUtil.isDoubleClick("h5_to_live", 3000)) {
                    return;
                }
                ToLiveEntity toLiveEntity = ModelParser.toObject(String.valueOf(json), ToLiveEntity.class);
                if (toLiveEntity != null && !TextUtils.isEmpty(toLiveEntity.getCourseCode())) {
                    enterLive(toLiveEntity.getCourseCode(), false, -1);
                }
            } catch (Exception e) {
                ToastUtil.getInstance().showToast("数据解析失败");
            }

        }

        /**
         * Same as toLive, but it reads the nested check object and passes its code and id with
         * isCheck true.
         */
        @JavascriptInterface
        public void toLiveCheck(Object json) {
            LogUtil.e("toLiveCheck " + json);
            try {
                if (ClickUtil.isDoubleClick("h5_to_live_check", 3000)) {
                    return;
                }
                ToLiveCheckEntity toLiveEntity = ModelParser.toObject(String.valueOf(json), ToLiveCheckEntity.class);
                if (toLiveEntity != null && toLiveEntity.getCheck() != null
                        && !TextUtils.isEmpty(toLiveEntity.getCheck().getCode())) {
                    enterLive(toLiveEntity.getCheck().getCode(), true, toLiveEntity.getCheck().getId());
                }

            } catch (Exception e) {
                ToastUtil.getInstance().showToast("数据解析失败");
            }

        }

        /**
         * After permissions are granted, the parsed entity becomes both coachEntity and the callee
         * uUser. A missing id or name stops with a toast. An empty realname is filled from the
         * name, then a room is created with duration -1.
         */
        @JavascriptInterface
        public void toCoach(Object json) {
            LogUtil.e("toCoach " + json);
            try {
                if (ClickUtil.isDoubleClick("coach_call", 3000)) {
                    LogUtil.e("toCoach double click");
                    return;
                }
                requestPermission((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        LogUtil.e("toCoach allGranted");
                        coachEntity = ModelParser.toObject(String.valueOf(json), ToCoachEntity.class);
                        uUser = coachEntity;
                        if (coachEntity == null || TextUtils.isEmpty(coachEntity.getId())
                                || TextUtils.isEmpty(ToCoachEntity.getName(coachEntity))) {
                            ToastUtil.getInstance().showToast("用户信息不完整，请重新获取");
                            LogUtil.e("toCoach onResponse 用户信息不完整，请重新获取");
                        } else {
                            if (TextUtils.isEmpty(coachEntity.getRealname()))
                                coachEntity.setRealname(ToCoachEntity.getName(coachEntity));
                            getRoomId(-1, TextUtils.isEmpty(coachEntity.getCode()) ? "" : coachEntity.getCode());
                        }
                    } else {
                        ToastUtil.getInstance().showToast("为保证正常使用，请打开摄像头、麦克风、存储等权限");
                        LogUtil.e("toCoach onResponse 为保证正常使用，请打开摄像头、麦克风、存储等权限");
                    }
                }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } catch (Exception e) {
                LogUtil.eJson("toCoach e", e);
                ToastUtil.getInstance().showToast("数据解析失败");
            }

        }


        /**
         * Repeated calls within 3000 ms are ignored. A parse failure is logged and shown as a
         * toast.
         */
        @JavascriptInterface
        public void startCoachingSuccess(Object json) {
            if (ClickUtil.isDoubleClick("start_coaching_success", 3000)) {
                return;
            }
            try {
                LogUtil.e("startCoachingSuccess: " + json);
                LessonListManager.CoachingEntity coachingEntity = ModelParser.toObject(String.valueOf(json), LessonListManager.CoachingEntity.class);
                if (coachingEntity != null && !TextUtils.isEmpty(coachingEntity.getId())) {
                    LessonListManager.getInstance().startCoachingSuccess(coachingEntity);
                }
            } catch (Exception e) {
                LogUtil.eJson("startCoachingSuccess e", e);
                ToastUtil.getInstance().showToast("数据解析失败");
            }
        }

        /**
         * The message text itself is the repeat key, so the same text within 3000 ms is shown once
         * while different texts are not suppressed.
         */
        @JavascriptInterface
        public void toast(Object json) {
            String s = String.valueOf(json);
            if (ClickUtil.isDoubleClick(s, 3000)) {
                return;
            }
            if (!TextUtils.isEmpty(s)) {
                ToastUtil.getInstance().showToast(s);
            }
        }

        @JavascriptInterface
        public void logH5(Object json) {
            try {
                LogUtil.e("logH5:" + json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Treats the page's report of an expired token as a full logout with its own toast.
         */
        @JavascriptInterface
        public void invalidToken(Object json) {
            if (ClickUtil.isDoubleClick("h5_invalid_token", 3000)) {
                return;
            }
            LogUtil.e("invalidToken:" + json);
            logout("token过期，请重新登录");

        }

        /**
         * Needs both a page name and a URL. The repeat key is the URL with a 1500 ms window, so
         * different pages can open back to back. The new instance gets request code 1004.
         */
        @JavascriptInterface
        public void pushNextPage(Object json) {
            try {
                PageInfo pageInfo = ModelParser.toObject(String.valueOf(json), PageInfo.class);
                if (pageInfo != null) {
                    if (!TextUtils.isEmpty(pageInfo.getPageName()) && !TextUtils.isEmpty(pageInfo.getPageUrl())) {
                        if (ClickUtil.isDoubleClick(pageInfo.getPageUrl(), 1500)) {
                            LogUtil.e("pushNextPage DELAY_1500 " + json);
                            return;
                        }
                        LogUtil.e("pushNextPage " + json);
                        LessonListActivity.startActivity(mActivity, pageInfo.getPageName(), pageInfo.getPageUrl());
                        isWebPrepare = false;
                    }
                }
            } catch (Exception e) {
                ToastUtil.getInstance().showToast("数据解析失败");
            }

        }

        /**
         * Opens the coach waiting screen and marks this page as no longer in front.
         */
        @JavascriptInterface
        public void teacherOnline(Object json) {
            if (ClickUtil.isDoubleClick("to_teacher_waiting_page", 1500)) {
                return;
            }
            CoachWaitingActivity.startActivity(mActivity);
            isWebPrepare = false;
        }

        /**
         * Marks its own launch intent with "web_view_refresh" and returns it with RESULT_OK, so
         * the parent's request-1004 branch reloads the parent page.
         */
        @JavascriptInterface
        public void popPreviousPage(Object json) {
            if (ClickUtil.isDoubleClick("pop_previous_page", 3000)) {
                return;
            }
            LogUtil.e("popPreviousPage " + json);
            Intent intent1 = getIntent();
            intent1.putExtra("web_view_refresh", true);
            setResult(RESULT_OK, intent1);
            finish();
        }
    }

}
