/*
 * Base screen for a live room: it binds the layout, keeps a chat list that is fed from channel
 * messages, runs an emoji and keyboard input bar, and auto-hides the top and bottom bars. Incoming
 * text arrives through EventBus in onReceiveMessageEvent, is parsed, and is routed by
 * onReceiveMessage. Your own sent messages come back through onSendMessage, so they take the same
 * path. A weakly held MyHandler runs delayed work such as hiding the bars after 10 seconds and
 * batching chat refreshes. The shared flags isChatMode, isKeyboard and newChat tie the input bar,
 * keyboard height and chat list together. Empty hooks such as leaveLive, roomClosed, getMembers,
 * closeShare, showDialog, pageSelected and updateRoleUI are left for subclasses.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.agora;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.edu.pellazo.aicfe.liveandroid.MyApplication;
import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.base.AppManager;
import cn.edu.pellazo.aicfe.liveandroid.base.BaseActivity;
import cn.edu.pellazo.aicfe.liveandroid.constant.Constants;
import cn.edu.pellazo.aicfe.liveandroid.constant.MessageType;
import cn.edu.pellazo.aicfe.liveandroid.entity.LiveChatBean;
import cn.edu.pellazo.aicfe.liveandroid.entity.LiveChatEntity;
import cn.edu.pellazo.aicfe.liveandroid.entity.RtmMessageEntity;
import cn.edu.pellazo.aicfe.liveandroid.entity.UserInfo;
import cn.edu.pellazo.aicfe.liveandroid.entity.event.RtmMessageEvent;
import cn.edu.pellazo.aicfe.liveandroid.listener.IEmoticonSelectedListener;
import cn.edu.pellazo.aicfe.liveandroid.net.ServiceGenerator;
import cn.edu.pellazo.aicfe.liveandroid.net.api.LessonApi;
import cn.edu.pellazo.aicfe.liveandroid.ui.live.LiveChatAdapter;
import cn.edu.pellazo.aicfe.liveandroid.ui.live.LiveRecordingManager;
import cn.edu.pellazo.aicfe.liveandroid.util.HandlerSafe;
import cn.edu.pellazo.aicfe.liveandroid.util.HeightProvider;
import cn.edu.pellazo.aicfe.liveandroid.util.KeyboardUtils;
import cn.edu.pellazo.aicfe.liveandroid.util.LogUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.MeasureUtils;
import cn.edu.pellazo.aicfe.liveandroid.util.ModelParser;
import cn.edu.pellazo.aicfe.liveandroid.util.ToastUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.emoj.MoonUtil;
import cn.edu.pellazo.aicfe.liveandroid.widget.EmotionPickerView;
import cn.edu.pellazo.aicfe.liveandroid.widget.RecyclerViewMaxHeight;
import cn.edu.pellazo.aicfe.liveandroid.widget.TextViewWithDrawableTop;
import cn.edu.pellazo.aicfe.liveandroid.widget.VpAdapter;

import com.gyf.immersionbar.BarProperties;
import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.OnBarListener;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * @Description : 直播公用类
 */
public class CommonActivity extends BaseActivity {

    @BindView(R.id.rl_global)
    public RelativeLayout rlGlobal;
    @BindView(R.id.sb_ask)
    public Switch sbAsk;
    @BindView(R.id.rl_bottom)
    public RelativeLayout rlBottom;
    @BindView(R.id.tv_chat)
    public TextViewWithDrawableTop tvChat;
    @BindView(R.id.tv_board)
    public TextViewWithDrawableTop tvBoard;
    @BindView(R.id.tv_audio)
    public TextViewWithDrawableTop tvAudio;

    @BindView(R.id.tv_video)
    public TextViewWithDrawableTop tvVideo;
    @BindView(R.id.tv_manager)
    public TextViewWithDrawableTop tvManager;

    @BindView(R.id.iv_keyboard)
    public ImageView ivKeyboard;
    @BindView(R.id.rl_top)
    public RelativeLayout rlTop;
    @BindView(R.id.ll_normal)
    public LinearLayout llNormal;
    @BindView(R.id.ll_ask)
    public LinearLayout llAsk;
    @BindView(R.id.surface_view)
    public SurfaceView surfaceView;
    @BindView(R.id.tv_change)
    public TextView tvChange;

    @BindView(R.id.ll_change)
    public LinearLayout llChange;
    @BindView(R.id.tv_invite)
    public TextView tvInvite;
    @BindView(R.id.tv_end)
    public TextView tvEnd;
    @BindView(R.id.fl_waiting)
    public FrameLayout flWaiting;
    @BindView(R.id.fl_media)
    public FrameLayout flMedia;
    @BindView(R.id.view_pager)
    public ViewPager2 viewPager;
    @BindView(R.id.rv_chat)
    public RecyclerViewMaxHeight rvChat;
    @BindView(R.id.et_talk)
    public EditText etTalk;

    @BindView(R.id.tv_rtm_disconnect)
    public TextView tvRtmDisconnect;
    @BindView(R.id.emoji_view)
    public EmotionPickerView emojiView;
    @BindView(R.id.dot1)
    public View dot1;
    @BindView(R.id.dot_2)
    public View dot2;
    @BindView(R.id.tc_time)
    public TextClock tcTime;

    /**
     * Set to this in onCreate before any init method runs, because those methods pass it to
     * adapters, keyboard helpers and drawable lookups.
     */
    public Context mContext;
    public VpAdapter<Fragment> vpAdapter;
    public LiveChatAdapter chatAdapter;
    /**
     * Pages for the view pager; nothing in this class adds to it, so initFragment only sets an
     * offscreen limit when the list was filled before it runs.
     */
    public final List<Fragment> listFragment = new ArrayList<>();
    /**
     * Backing list shared with chatAdapter; onReceiveMessage appends to it, and the adapter is
     * told about changes later, either immediately, batched by MSG_CHAT, or when the list is next
     * shown.
     */
    public final List<LiveChatEntity> listChat = new ArrayList<>();


    /**
     * True means the soft keyboard is the input method and the emoji picker is hidden; false means
     * the emoji picker is shown instead; only setKeyboardStatus changes it.
     */
    public boolean isKeyboard = true;
    /**
     * True while the input bar is open, that is while the keyboard height is above zero or the
     * emoji picker is visible; while true, the 10-second bar auto-hide is not armed.
     */
    public boolean isChatMode = false;

    public boolean enableAudio = false;
    public boolean enableVideo = false;
    public LiveRecordingManager recordingManager;

    /**
     * Channel id used both for channel messages and for saving chat to the server; it stays empty
     * unless something else assigns it.
     */
    public String roomId = "";
    public UserInfo mUser;

    /**
     * Created at field initialisation so it already exists when onCreate schedules messages;
     * onDestroy clears it and sets it to null.
     */
    public MyHandler handler = new MyHandler(this);

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_live;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //隐藏状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Views must be bound before anything below touches them, including the ImmersionBar
        // listener and the init methods.
        ButterKnife.bind(this);
        ImmersionBar.with(this)
                .setOnBarListener(new OnBarListener() {
                    @Override
                    public void onBarChange(BarProperties barProperties) {
                        LogUtil.eJson("ImmersionBar onBarChange ", barProperties);
                        // On a notch screen, the chat list and emoji picker are pushed right by
                        // the notch height, e.g. a notch of 80 px gives both a leftMargin of 80.
                        if (barProperties != null && barProperties.isNotchScreen()) {
                            RelativeLayout.LayoutParams layoutParamsChat = (RelativeLayout.LayoutParams) rvChat.getLayoutParams();
                            layoutParamsChat.leftMargin = barProperties.getNotchHeight();
                            rvChat.setLayoutParams(layoutParamsChat);
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) emojiView.getLayoutParams();
                            layoutParams.leftMargin = barProperties.getNotchHeight();
                            emojiView.setLayoutParams(layoutParams);
                        }
                    }
                })
                .init();
        mContext = this;
        // initData may finish the activity when no user is passed, but the remaining init calls
        // still run in this same call.
        initData();
        initChat();
        initEditText();
        initFragment();
        updateRoleUI();
        // Reports the soft keyboard height to heightListener, which lifts the bottom bar and
        // switches chat mode.
        new HeightProvider(this).setHeightListener(heightListener);
        // The screen stays open even if permissions are refused; a toast only warns when not all
        // three are granted.
        requestPermission((allGranted, grantedList, deniedList) -> {
            if (!allGranted) {
                ToastUtil.getInstance().showToast("为保证正常使用，请打开摄像头、麦克风、存储等权限");
            }
        }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers height tracking again and replays height 0, so on return the bottom bar sits
        // at margin 0 and chat mode follows only the emoji picker's visibility.
        if (rlBottom != null) {
            new HeightProvider((Activity) mContext).setHeightListener(heightListener);
            heightListener.onHeightChanged(0);
        }
    }

    public void initData() {
        try {
            // The finally block checks for null on every path, so a missing extra or one that
            // throws while being read both end with a toast and the activity closing.
            mUser = (UserInfo) getIntent().getSerializableExtra("user_info");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mUser == null) {
                ToastUtil.getInstance().showToast("用户信息不完整，请重新获取。");
                AppManager.getAppManager().finishActivity();
            }
        }
    }


    public void initFragment() {
        vpAdapter = new VpAdapter<>(this, listFragment);
        viewPager.setAdapter(vpAdapter);
        // Keeps every page alive offscreen; the guard avoids passing 0, which ViewPager2 rejects
        // because the limit must be at least 1 or the default value.
        if (listFragment.size() > 0)
            viewPager.setOffscreenPageLimit(listFragment.size());
        viewPager.registerOnPageChangeCallback(onPageChangeCallback);
        // Swiping is disabled, so pages change only through onPageChange.
        viewPager.setUserInputEnabled(false);
    }


    public void onPageChange(int position) {
        // Positions at or past the page count are ignored.
        if (position < listFragment.size())
            viewPager.setCurrentItem(position);
    }

    public void initEditText() {
        rlGlobal.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // 获取屏幕的高度
                MeasureUtils.getLayoutDisplayMetricsHeight((Activity) mContext);
                // 获取界面可视部分的高度
                Rect rect = new Rect();
                rlGlobal.getWindowVisibleDisplayFrame(rect);
            }
        });

        //设置可换行
        etTalk.setHorizontallyScrolling(false);
        // Together with turning off horizontal scrolling, this lets long input wrap over many
        // lines instead of scrolling sideways.
        etTalk.setMaxLines(Integer.MAX_VALUE);
        // Touching the field always returns to keyboard mode and hides the emoji picker; returning
        // false lets the EditText still handle the touch for focus and cursor placement.
        etTalk.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setKeyboardStatus(true);
            }
            return false;
        });
        // The IME send action sends the current text, if any, marked as a question when the switch
        // is on; returning false leaves the default editor action handling in place.
        etTalk.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND && !TextUtils.isEmpty(etTalk.getText().toString())) {
                sendMessage(etTalk.getText().toString(), sbAsk.isChecked());
            }
            return false;
        });
        // Caps input length at 200 and turns emoticon codes into images; see textWatcher.
        etTalk.addTextChangedListener(textWatcher);
    }

    public void initChat() {
        rvChat.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        chatAdapter = new LiveChatAdapter(mContext, listChat);
        rvChat.setAdapter(chatAdapter);
        // Hooks the picker up to emojiListener, which handles send, delete and emoji insertion.
        emojiView.show(emojiListener);
        // The chat list starts visible and selected; showChatList also sets the chat button icon.
        showChatList(true);
    }

    /**
     * Restarts the 10-second countdown to hide the bars, but only arms it outside chat mode. For
     * example, a tap at 0 s hides the bars at 10 s; another tap at 4 s moves the hide to 14 s.
     */
    public void resetMsgHideMenu() {
        if (handler != null) {
            handler.removeMessages(MyHandler.MSG_HIDE_MENU);
            if (!isChatMode) {
                handler.sendEmptyMessageDelayed(MyHandler.MSG_HIDE_MENU, 10000);
            }
        }
    }


    /**
     * Shared dispatcher for both remote messages and your own sent ones, which onSendMessage
     * forwards here; null is ignored.
     */
    public void onReceiveMessage(RtmMessageEntity msg) {
        if (msg == null) return;
        LogUtil.eJson("CommonActivity onReceiveMessage msg:", msg);
        switch (msg.getMsgType()) {
            case MessageType.DISMISS://服务端告诉用户退出房间
                // Delays 1 second before MSG_LIVE_DISMISS, which makes the handler call
                // leaveLive(FINISH).
                handler.sendEmptyMessageDelayed(MyHandler.MSG_LIVE_DISMISS, 1000);
                break;
            case MessageType.CHAT://用户之间的聊天信息
            case MessageType.CHAT_ASK://提问
                if (msg.getUserInfo() != null) {
                    // Null or empty chat text is stored as an empty string; the last argument
                    // marks the entry as a question when the type is 139.
                    listChat.add(new LiveChatEntity(msg.getUserInfo(), TextUtils.isEmpty(msg.getChat()) ? "" : msg.getChat(), msg.getMsgType() == MessageType.CHAT_ASK));
                    // With the list visible, your own message refreshes and scrolls at once and
                    // cancels any pending batch. Other people's messages schedule one MSG_CHAT
                    // refresh 5 seconds later unless one is already pending, so a burst of
                    // messages causes a single refresh. With the list hidden, another user's
                    // message switches the chat icon and sets newChat. Your own message while
                    // hidden is only appended.
                    if (rvChat.getVisibility() == View.VISIBLE && TextUtils.equals(msg.getUserInfo().getId(), mUser.getId())) {
                        if (HandlerSafe.hasMessages(mActivity, handler, MyHandler.MSG_CHAT)) {
                            HandlerSafe.removeMessages(mActivity, handler, MyHandler.MSG_CHAT);
                        }
                        chatAdapter.notifyDataSetChanged();
                        rvChat.smoothScrollToPosition(listChat.size() - 1);
                        newChat = false;
                    } else if (rvChat.getVisibility() == View.VISIBLE && !HandlerSafe.hasMessages(mActivity, handler, MyHandler.MSG_CHAT)) {
                        HandlerSafe.sendEmptyMessageDelayed(mActivity, handler, MyHandler.MSG_CHAT, 5000);
                    } else if (!(rvChat.getVisibility() == View.VISIBLE) && !TextUtils.equals(msg.getUserInfo().getId(), mUser.getId())) {
                        tvChat.setCompoundDrawables(null, ContextCompat.getDrawable(mContext, R.mipmap.icon_live_chat_default_new), null, null);
                        newChat = true;
                    }
                }
                break;
            case MessageType.SHARE_STATES://服务端通知学生退出直播间，回复同意退出
                // Replies to the sender's peer info over the room channel with type 107, without a
                // result callback.
                RtmMessageEntity entity = new RtmMessageEntity(mUser, msg.getPeerInfo(), MessageType.SHARE_STATES_OFF);
                AgoraRtmManager.getInstance().sendChannelMessage(this, roomId, entity, null);
                break;
            case MessageType.WHITE_BOARD_ALREADY:
                ToastUtil.getInstance().showCenterMessage(R.string.live_manage_open_white);
                break;
            default:
                break;
        }
    }

    /**
     * Set when another user's message arrives while the list is hidden; showChatList then
     * refreshes the adapter once and clears it.
     */
    private boolean newChat = false;

    /**
     * Runs when MSG_CHAT fires; it refreshes the whole list and scrolls to the newest entry.
     */
    private void updateChat() {
        HandlerSafe.removeMessages(mActivity, handler, MyHandler.MSG_CHAT);
        chatAdapter.notifyDataSetChanged();
        rvChat.smoothScrollToPosition(listChat.size() - 1);
    }

    /**
     * EventBus delivers this on the main thread, so views can be touched directly. Only message
     * type 1 with non-empty text is parsed as JSON into RtmMessageEntity; a null result shows a
     * toast, and parse exceptions are printed and dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessageEvent(RtmMessageEvent event) {
        if (event == null) return;
        if (event.getRtmMessage() != null) {
            // 1 为文本消息
            if (event.getRtmMessage().getMessageType() == 1) {
                if (!TextUtils.isEmpty(event.getRtmMessage().getText())) {
                    try {
                        RtmMessageEntity msg = ModelParser.toObject(event.getRtmMessage().getText(), RtmMessageEntity.class);
                        if (msg == null) {
                            ToastUtil.getInstance().showToast("消息内容解析失败");
                            return;
                        }
                        onReceiveMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendMessage(RtmMessageEntity msg) {
        if (msg == null) {
            return;
        }
        if (msg.getMsgType() == MessageType.CHAT
                || msg.getMsgType() == MessageType.CHAT_ASK) {
            etTalk.setText("");
        }
        onReceiveMessage(msg);
    }

    @OnClick({R.id.rl_global, R.id.tv_chat, R.id.tv_end, R.id.tv_change, R.id.tv_audio, R.id.tv_board, R.id.tv_manager, R.id.iv_keyboard})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_global:
                // Tapping the background first closes the input bar, then toggles both bars based
                // on the bottom bar's visibility.
                if (isChatMode) {
                    setChatMode(false);
                }
                setMenu(!(rlBottom.getVisibility() == View.VISIBLE));
                break;
            case R.id.tv_end:
                resetMsgHideMenu();
                showDialog();
                break;
            case R.id.tv_chat:
                resetMsgHideMenu();
                // Toggles the chat list; showing it also flushes any pending newChat refresh.
                showChatList(!(rvChat.getVisibility() == View.VISIBLE));
                break;
            case R.id.iv_keyboard:
                setKeyboardStatus(!isKeyboard);
                break;
            default:
                break;
        }
    }

    /**
     * Holds the activity weakly so pending delayed messages do not keep a destroyed screen alive;
     * handleMessage casts the held context to CommonActivity, so it must be built with one.
     */
    public static class MyHandler extends Handler {

        //隐藏菜单栏
        public static final int MSG_HIDE_MENU = 2002;
        public static final int MSG_LIVE_DISMISS = 2006;
        public static final int MSG_LIVE_LEAVE = 2007;
        public static final int MSG_KICK_OUT = 2014;
        public static final int MSG_LIVE_KICK_OUT_FOREVER = 2015;
        public static final int MSG_LIVE_END_TRIAL = 2016;

        public static final int MSG_LIVE_MONEY = 2017;
        public static final int MSG_LIVE_PLAY_END = 2018;


        public static final int MSG_APPLY_LIVE = 2020;
        public static final int MSG_PEER_OFFLINE = 2025;

        //关闭房间
        public static final int MSG_ROOM_CLOSED = 2031;

        //读取聊天信息
        public static final int MSG_CHAT = 2035;

        //更新成员信息
        public static final int MSG_MEMBERS = 2036;

        public static final int MSG_CLOSE_WAIT_SHARE = 2038;

        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            CommonActivity activity = (CommonActivity) reference.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_HIDE_MENU:
                        activity.setMenu(false);
                        break;
                    case MSG_LIVE_DISMISS:
                        // Each leaveLive call passes a Constants.LeaveLiveReason code to the
                        // subclass hook.
                        activity.leaveLive(Constants.LeaveLiveReason.FINISH);
                        break;
                    case MSG_CHAT:
                        activity.updateChat();
                        break;
                    case MSG_ROOM_CLOSED:
                        activity.leaveLive(Constants.LeaveLiveReason.OUT_SELF);
                        activity.roomClosed();
                        break;
                    case MSG_APPLY_LIVE:
                        // Expects msg.obj to carry an RtmMessageEntity, which is routed like an
                        // incoming message.
                        activity.onReceiveMessage((RtmMessageEntity) msg.obj);
                        break;
                    case MSG_MEMBERS:
                        activity.getMembers();
                        break;
                    case MSG_PEER_OFFLINE:
                        activity.leaveLive(Constants.LeaveLiveReason.PEER_OFFLINE);
                        break;
                    case MSG_CLOSE_WAIT_SHARE:
                        activity.closeShare();
                        break;
                    case MSG_KICK_OUT:
                        activity.leaveLive(Constants.LeaveLiveReason.OTHER);
                        break;
                    case Constants.MsgWhat.MSG_LIVE_MAIN_ABORTED:
                        activity.leaveLive(Constants.LeaveLiveReason.LIVE_MAIN_ABORTED);
                        break;
                    case MSG_LIVE_LEAVE:
                        LogUtil.e("CommonActivity msg.what:" + msg.what);
                        activity.leaveLive(Constants.LeaveLiveReason.OUT_SELF);
                        break;
                    case MSG_LIVE_END_TRIAL:
                        activity.leaveLive(Constants.LeaveLiveReason.END_TRIAL);
                        break;
                    case MSG_LIVE_KICK_OUT_FOREVER:
                        activity.leaveLive(Constants.LeaveLiveReason.KICK_OUT_FOREVER);
                        break;
                    case MSG_LIVE_PLAY_END:
                        activity.leaveLive(Constants.LeaveLiveReason.LACK_POINT);
                        break;
                    case MSG_LIVE_MONEY:
                        try {
                            // The toast shows only when the current config's id equals "ptr";
                            // exceptions from reading the config are caught and printed.
                            if (MyApplication.getCurrentConfig() != null
                                    && TextUtils.equals(MyApplication.getCurrentConfig().getId(), "ptr")) {
                                activity.toast("学员教师积分余额不足支付5分钟交流。");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Passing null removes every pending callback and message of any kind before the weak
         * reference is dropped.
         */
        public void clear() {
            this.removeCallbacksAndMessages(null);
            reference = null;
        }
    }


    /**
     * Empty hooks called from MyHandler and other paths; a subclass supplies the behaviour.
     */
    public void getMembers() {

    }

    public void roomClosed() {

    }

    public void closeShare() {

    }

    public void toast(String toast) {
        ToastUtil.getInstance().showToast(toast);
    }

    public void updateRoleUI() {
    }


    /**
     * Receives the keyboard height in pixels; negative values are clamped to 0. For example, a 700
     * px keyboard gives the bottom bar a bottomMargin of 700 and turns chat mode on. When the
     * keyboard closes with the emoji picker hidden, the margin returns to 0 and chat mode turns
     * off, which also re-arms the bar auto-hide.
     */
    private final HeightProvider.HeightListener heightListener = new HeightProvider.HeightListener() {
        @Override
        public void onHeightChanged(int height) {
            height = Math.max(height, 0);
            if (rlBottom == null) return;
            // Guards against views that are not bound, since setChatMode below dereferences them.
            if (ivKeyboard == null || llNormal == null) return;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlBottom.getLayoutParams();
            layoutParams.bottomMargin = height;
            rlBottom.setLayoutParams(layoutParams);
            setChatMode(emojiView.getVisibility() == View.VISIBLE || height > 0);
        }
    };

    private final ViewPager2.OnPageChangeCallback onPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            // Forwards the selected page to the pageSelected hook for subclasses.
            pageSelected(position);
            LogUtil.e("onPageSelected position = " + position);
        }
    };

    public void pageSelected(int position) {
    }


    /**
     * Back presses are consumed without calling the superclass, so the back key does not close
     * this screen.
     */
    @Override
    public void onBackPressed() {

    }

    public UserInfo getMUser() {
        return mUser;
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * isChatMode is assigned first, so the setKeyboardStatus(true) call below does not reopen the
     * keyboard when leaving chat mode. Leaving chat mode also hides the emoji picker, closes the
     * keyboard and schedules the bars to hide in 10 s; entering it cancels that hide.
     */
    public void setChatMode(boolean show) {
        isChatMode = show;
        llNormal.setVisibility(isChatMode ? View.GONE : View.VISIBLE);
        ivKeyboard.setVisibility(isChatMode ? View.VISIBLE : View.GONE);
        if (!isChatMode) {
            setKeyboardStatus(true);
            KeyboardUtils.closeKeybord(etTalk, mContext);
            HandlerSafe.sendEmptyMessageDelayed(mActivity, handler, MyHandler.MSG_HIDE_MENU, 10000);
        } else {
            HandlerSafe.removeMessages(mActivity, handler, MyHandler.MSG_HIDE_MENU);
        }
    }

    /**
     * The keyboard is opened only in chat mode. The toggle icon always shows the other input
     * method, e.g. the emoji icon while the keyboard is active.
     */
    public void setKeyboardStatus(boolean open) {
        isKeyboard = open;
        if (isKeyboard) {
            if (isChatMode) {
                KeyboardUtils.openKeybord(etTalk, mContext);
            }
            emojiView.setVisibility(View.GONE);
            ivKeyboard.setImageResource(R.mipmap.icon_chat_emoji);
        } else {
            KeyboardUtils.closeKeybord(etTalk, mContext);
            emojiView.setVisibility(View.VISIBLE);
            ivKeyboard.setImageResource(R.mipmap.icon_chat_keyboard);
        }
    }

    public void showChatList(boolean show) {
        rvChat.setVisibility(show ? View.VISIBLE : View.GONE);
        // The chat button icon marks the selected state, which replaces the new-message icon set
        // by onReceiveMessage.
        tvChat.setCompoundDrawables(null, ContextCompat.getDrawable(mContext, show ? R.mipmap.icon_live_chat_select : R.mipmap.icon_live_chat_default), null, null);
        if (show && newChat) {
            chatAdapter.notifyDataSetChanged();
            newChat = false;
        }
        // Scrolls only when the list is non-empty, so the scroll position is never -1.
        if (show && listChat.size() > 0) {
            rvChat.smoothScrollToPosition(listChat.size() - 1);
        }
    }

    /**
     * Showing the bars cancels any pending hide and schedules them to hide in 10 s. Hiding them
     * cancels that, hides both bars and leaves chat mode. setChatMode(false) then schedules another
     * hide, which later finds the bars already gone and only removes messages.
     */
    public void setMenu(boolean visibility) {
        if (visibility) {
            handler.removeMessages(MyHandler.MSG_HIDE_MENU);
            handler.sendEmptyMessageDelayed(MyHandler.MSG_HIDE_MENU, 10000);
            if (rlTop.getVisibility() != View.VISIBLE || rlBottom.getVisibility() != View.VISIBLE) {
                rlBottom.setVisibility(View.VISIBLE);
                rlTop.setVisibility(View.VISIBLE);
            }
        } else {
            handler.removeMessages(MyHandler.MSG_HIDE_MENU);
            if (rlTop.getVisibility() == View.VISIBLE || rlBottom.getVisibility() == View.VISIBLE) {
                rlBottom.setVisibility(View.GONE);
                rlTop.setVisibility(View.GONE);
                setChatMode(false);
            }
        }
    }

    public boolean isMenuShow() {
        // Checks only the top bar, since setMenu always shows and hides both bars together.
        return rlTop.getVisibility() == View.VISIBLE;
    }


    @Override
    public void onPause() {
        super.onPause();
        if (rlBottom != null) {
            new HeightProvider((Activity) mContext).setHeightListener(null);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removes the known message types by id, and clear() then drops everything left,
            // including MSG_CLOSE_WAIT_SHARE. Nulling the handler makes the null check in
            // resetMsgHideMenu skip later calls.
            HandlerSafe.removeMessages(mActivity, handler, MyHandler.MSG_HIDE_MENU, MyHandler.MSG_LIVE_DISMISS, MyHandler.MSG_LIVE_LEAVE, MyHandler.MSG_KICK_OUT, MyHandler.MSG_ROOM_CLOSED, MyHandler.MSG_LIVE_KICK_OUT_FOREVER, MyHandler.MSG_LIVE_END_TRIAL, MyHandler.MSG_APPLY_LIVE, MyHandler.MSG_PEER_OFFLINE, MyHandler.MSG_LIVE_PLAY_END, MyHandler.MSG_LIVE_MONEY, MyHandler.MSG_CHAT, MyHandler.MSG_MEMBERS);
            handler.clear();
            handler = null;
        }
        if (viewPager != null)
            viewPager.unregisterOnPageChangeCallback(onPageChangeCallback);
    }

    public void sendMessage(String chat, boolean ask) {
        // Leaves chat mode first, which closes the keyboard and re-arms the bar auto-hide.
        setChatMode(false);
        // The type is 139 for a question and 101 for plain chat. On a successful channel send, the
        // same entity is posted to EventBus, which reaches onSendMessage. On failure it is only
        // logged and the input text is kept.
        final RtmMessageEntity msg = new RtmMessageEntity(mUser, ask ? MessageType.CHAT_ASK : MessageType.CHAT);
        msg.setChat(chat);
        AgoraRtmManager.getInstance().sendChannelMessage(mContext, roomId, msg, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                EventBus.getDefault().post(msg);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtil.e("sendMessage onFailure " + errorInfo.getErrorDescription());
            }
        });
        // Saves the chat to the server in parallel, whatever the channel send's result; both
        // outcomes of the save are ignored.
        ServiceGenerator.createService(LessonApi.class).setChatSave(roomId, chat, ask).enqueue(new retrofit2.Callback<LiveChatBean>() {
            @Override
            public void onResponse(Call<LiveChatBean> call, Response<LiveChatBean> response) {

            }

            @Override
            public void onFailure(Call<LiveChatBean> call, Throwable t) {
            }
        });
    }

    public void leaveLive(int type) {

    }

    public void showDialog() {
    }


    /**
     * Limits input to 200 characters. temp and select snapshot the text and cursor before each
     * edit. set marks a programmatic revert, so that nested change skips taking a snapshot and
     * skips the limit check.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private String temp;
        private int select;
        private int count;
        private int start;
        private boolean set = false;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            this.start = start;
            this.count = count;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (!set) {
                temp = etTalk.getText().toString();
                select = start;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (count < 0) {
                MoonUtil.replaceEmoticons(mContext, s, start, count);
                set = false;
                return;
            }
            // Any text of up to 200 raw characters is accepted, with emoticon codes replaced by
            // images.
            if (s.length() <= 200) {
                MoonUtil.replaceEmoticons(mContext, s, start, count);
                set = false;
                return;
            }
            if (set) {
                set = false;
                MoonUtil.replaceEmoticons(mContext, s, start, count);
                return;
            }
            // Raw length is over 200 here, so the count from MoonUtil decides. Trace: pasting 10
            // characters into 200 gives 210. If MoonUtil counts more than 200, the snapshot is
            // restored, which re-enters this watcher. That nested pass sees 200 characters and
            // clears set through the branch above.
            if (MoonUtil.emoticonsCount(mContext, s) > 200) {
                set = true;
                etTalk.setText(temp);
                etTalk.setSelection(select);
                ToastUtil.getInstance().showToast("字数上限200字");
            } else {
                set = false;
                MoonUtil.replaceEmoticons(mContext, s, start, count);
            }
        }
    };

    // 表情点击监听
    private final IEmoticonSelectedListener emojiListener = new IEmoticonSelectedListener() {
        @Override
        public void onEmojiSelected(String key) {
            Editable mEditable = etTalk.getText();
            // "/SEND" sends only non-empty text. "/DEL" fakes a backspace key-down at the cursor.
            // Any other key is inserted over the current selection.
            if (TextUtils.equals("/SEND", key)) {
                //点击发送按钮
                if (!TextUtils.isEmpty(mEditable.toString())) {
                    CommonActivity.this.sendMessage(etTalk.getText().toString(), sbAsk.isChecked());
                }
            } else if (TextUtils.equals("/DEL", key)) {//点击删除按钮
                etTalk.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            } else {//点击表情
                // Selection values below 0 are clamped to 0, so without a cursor the emoji is
                // inserted at the start.
                int start = Math.max(etTalk.getSelectionStart(), 0);
                int end = Math.max(etTalk.getSelectionEnd(), 0);
                mEditable.replace(start, end, key);
            }
        }

        @Override
        public void onStickerSelected(String categoryName, String stickerName) {

        }
    };

    /**
     * Recording success does nothing; a failure shows its error message as a toast only when the
     * message is non-empty.
     */
    public final LiveRecordingManager.OnRecordingListener recordingListener = new LiveRecordingManager.OnRecordingListener() {
        @Override
        public void onSuccess() {

        }

        @Override
        public void onFailed(int errorCode, String errorMessage) {
            if (!TextUtils.isEmpty(errorMessage)) {
                ToastUtil.getInstance().showToast(errorMessage);
            }
        }
    };

}
