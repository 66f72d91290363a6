/*
 * Runs the live-lesson room screen. It reads the lesson from the launching intent and builds a
 * pager with a screen-share page, a live-video page and a whiteboard page. It keeps the bottom
 * menu, the mute controls and the role-dependent buttons in step with room state. Commands arrive
 * as Agora RTM channel messages through onReceiveMessage and as EventBus events for membership
 * changes and manager-page operations; replies and broadcasts go back out through AgoraRtmManager,
 * and role and member-count changes are reported to the server with Retrofit calls. Shared flags
 * carry state between these handlers (muteAllAudio, muteAllChat, menuEnable, turnBoardStopPush,
 * isOpenShare, waitOpenBoard), and delayed handler messages drive member polling, share timeouts
 * and leaving. Almost every handler reads lessonInfo, which initData fills from the intent; when
 * it is absent the screen finishes.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.live;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import cn.edu.pellazo.aicfe.liveandroid.MyApplication;
import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.base.AppManager;
import cn.edu.pellazo.aicfe.liveandroid.base.BaseResult;
import cn.edu.pellazo.aicfe.liveandroid.constant.Constants.LeaveLiveReason;
import cn.edu.pellazo.aicfe.liveandroid.constant.Constants.LiveType;
import cn.edu.pellazo.aicfe.liveandroid.constant.Constants.MsgWhat;
import cn.edu.pellazo.aicfe.liveandroid.constant.Constants.RoomContentId;
import cn.edu.pellazo.aicfe.liveandroid.constant.MessageType;
import cn.edu.pellazo.aicfe.liveandroid.constant.RequestCode;
import cn.edu.pellazo.aicfe.liveandroid.dialog.NormalDialog;
import cn.edu.pellazo.aicfe.liveandroid.dialog.SafeDialogOper;
import cn.edu.pellazo.aicfe.liveandroid.dialog.WithCheckboxDialog;
import cn.edu.pellazo.aicfe.liveandroid.entity.LessonInfo;
import cn.edu.pellazo.aicfe.liveandroid.entity.LiveChatEntity;
import cn.edu.pellazo.aicfe.liveandroid.entity.RtmMessageEntity;
import cn.edu.pellazo.aicfe.liveandroid.entity.UserInfo;
import cn.edu.pellazo.aicfe.liveandroid.entity.event.LiveOperationEvent;
import cn.edu.pellazo.aicfe.liveandroid.entity.event.MemberStateEvent;
import cn.edu.pellazo.aicfe.liveandroid.entity.event.RtmChannelMemberEvent;
import cn.edu.pellazo.aicfe.liveandroid.entity.event.RtmConnectionStateChangedEvent;
import cn.edu.pellazo.aicfe.liveandroid.entity.ptr.LogUserActionBody;
import cn.edu.pellazo.aicfe.liveandroid.listener.callback.MembersCallback;
import cn.edu.pellazo.aicfe.liveandroid.net.ServiceGenerator;
import cn.edu.pellazo.aicfe.liveandroid.net.api.LessonApi;
import cn.edu.pellazo.aicfe.liveandroid.net.api.PtrApi;
import cn.edu.pellazo.aicfe.liveandroid.net.api.UserApi;
import cn.edu.pellazo.aicfe.liveandroid.ui.agora.AgoraRtmManager;
import cn.edu.pellazo.aicfe.liveandroid.ui.agora.CommonActivity;
import cn.edu.pellazo.aicfe.liveandroid.ui.lesson.LessonListManager;
import cn.edu.pellazo.aicfe.liveandroid.util.ClickUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.LogUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.ToastUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.UsersLogUtil;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;

import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 直播房间
 *
 */
public class LiveActivity extends CommonActivity {

    /**
     * Upper bound on how many users may be in the live fragment's open list at once. Once the list
     * holds this many users, a new audio or video application is refused and local enabling is
     * blocked, unless the user is already in the list. Example: with 4 entries a new applicant is
     * agreed; with 5 a new applicant is refused.
     */
    public static final int MAX_VIDEO_USER = 5;
    /**
     * Switch that mutes every participant's audio. Its row is shown only in check mode. Toggling
     * it sets muteAllAudio and broadcasts MUTE_ALL_AUDIO or OPEN_ALL_AUDIO.
     */
    @BindView(R.id.sb_audio)
    Switch sbAudio;
    @BindView(R.id.tv_member_count)
    TextView tvMemberCount;
    @BindView(R.id.rg_chat_mute)
    RadioGroup rgChatMute;
    @BindView(R.id.rb_chat_no)
    RadioButton rbChatNo;
    @BindView(R.id.rb_chat_yes)
    RadioButton rbChatYes;
    /**
     * Switch that mutes chat for everyone. Like the radio group, it writes muteAllChat and
     * broadcasts MUTE_ALL_SEND or OPEN_ALL_SEND.
     */
    @BindView(R.id.sb_chat)
    Switch sbChat;
    @BindView(R.id.iv_setting)
    ImageView ivSetting;
    /**
     * Settings overlay. Tapping ivSetting opens it and tapping the overlay itself closes it.
     */
    @BindView(R.id.rl_setting)
    RelativeLayout rlSetting;
    @BindView(R.id.ll_mute_audio)
    LinearLayout llMuteAudio;
    @BindView(R.id.line_mute_audio)
    View lineMuteAudio;

    /**
     * Dialog that shows the room notice. It is built on first use and reused; later calls only
     * reshow it when it is not already visible.
     */
    private NormalDialog normalDialog;

    // 课程主播
    private Live2Fragment liveFragment;
    //白板
    private WhiteBoardFragment boardFragment;
    //课程信息
    private LessonInfo lessonInfo;
    /**
     * Screen-share page. Its isConnect state decides whether the switch bar offers sharing and
     * whether opening the whiteboard first asks to stop the share.
     */
    private LiveShareFragment liveShareFragment;

    //是否全员静音 默认不静音
    public boolean muteAllAudio = false;
    //是否全员禁言 默认不禁言
    public boolean muteAllChat = false;
    // 标注是否通过打开白板暂停推流
    public boolean turnBoardStopPush = false;
    // 菜单是否可用
    private boolean menuEnable = true;

    /**
     * True when the room was opened in check mode. It changes which notice is fetched, which
     * server call ends the lesson, which global settings are resent to joiners, and whether member
     * counts are shown.
     */
    private boolean isCheck = false;
    /**
     * Check-session id from the intent, -1 when absent. It is passed to finishCheckLesson when the
     * main speaker ends a check session.
     */
    private int checkId;

    /**
     * Set when the main speaker confirms opening the whiteboard while someone is sharing.
     * closeShare then replays the board button click, and the next board click clears the flag.
     */
    private boolean waitOpenBoard = false;

    /**
     * True from the moment a share application is agreed until closeShare runs. While it is true,
     * further APPLY_OPEN_SHARE requests are refused.
     */
    private boolean isOpenShare = false;
    private NormalDialog closeShareDialog;

    // 白板连接状态变化时刷新白板按钮
    private final WhiteBoardFragment.OnUpdateMainUI onUpdate = new WhiteBoardFragment.OnUpdateMainUI() {
        // Called when the whiteboard connection changes, and a connect always brings the board
        // page forward. For the main speaker, disconnected shows an off icon with the open label
        // and connected shows an on icon with the end label, both enabled. For other users,
        // disconnected shows the unable icon, enabled only if the board is marked shown; connected
        // shows the off icon, enabled.
        @Override
        public void onUpdateBoardUI(boolean isConnect) {
            if (isConnect && viewPager.getCurrentItem() != listFragment.indexOf(boardFragment)) {
                viewPager.setCurrentItem(listFragment.indexOf(boardFragment));
            }
            if (!isConnect && LiveUtil.isMainSpeaker(lessonInfo, mUser)) {
                tvBoard.setCompoundDrawables(null, ContextCompat.getDrawable(mContext, R.mipmap.icon_live_board_off), null, null);
                tvBoard.setText(R.string.live_board);
                tvBoard.setEnabled(true);
            } else if (isConnect && LiveUtil.isMainSpeaker(lessonInfo, mUser)) {
                tvBoard.setCompoundDrawables(null, ContextCompat.getDrawable(mContext, R.mipmap.icon_live_board_on), null, null);
                tvBoard.setText(R.string.live_board_end);
                tvBoard.setEnabled(true);
            } else if (!isConnect && !LiveUtil.isMainSpeaker(lessonInfo, mUser)) {
                tvBoard.setCompoundDrawables(null, ContextCompat.getDrawable(mContext, R.mipmap.icon_live_board_unable), null, null);
                tvBoard.setText(R.string.live_board);
                tvBoard.setEnabled(boardFragment.isShow());
            } else if (isConnect && !LiveUtil.isMainSpeaker(lessonInfo, mUser)) {
                tvBoard.setCompoundDrawables(null, ContextCompat.getDrawable(mContext, R.mipmap.icon_live_board_off), null, null);
                tvBoard.setText(R.string.live_board);
                tvBoard.setEnabled(true);
            }
            LogUtil.e("896 viewPager.setNoScroll = " + !(viewPager.getCurrentItem() != 1 && menuEnable && boardFragment.isConnect()));
        }
    };

    /**
     * Launches the room for a result under REQUEST_CODE_LIVE. initData reads back these extra
     * keys, and leaveLive returns its result on the same intent.
     */
    public static void startActivity(Activity activity, UserInfo userInfo, LessonInfo lessonInfo, boolean isCheck, int checkId) {
        Intent intent = new Intent(activity, LiveActivity.class);
        intent.putExtra("user_info", userInfo);
        intent.putExtra("lesson_info", lessonInfo);
        intent.putExtra("is_check", isCheck);
        intent.putExtra("check_id", checkId);
        activity.startActivityForResult(intent, RequestCode.REQUEST_CODE_LIVE);
    }


    /**
     * The switch listeners are attached only after super.onCreate, which must already have made
     * the bound views available; any earlier call would dereference null views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSwitch();
    }

    /**
     * Reads the lesson from the intent and sets roomId from its course code, leaving roomId
     * untouched when the code is empty. If the lesson cannot be read, the finally block shows a
     * toast and finishes the activity. The null check after it then stops the rest of setup, so
     * nothing below dereferences a null lesson.
     */
    @Override
    public void initData() {
        super.initData();
        try {
            lessonInfo = (LessonInfo) getIntent().getSerializableExtra("lesson_info");
            if (lessonInfo != null && !TextUtils.isEmpty(lessonInfo.getCourseCode())) {
                roomId = lessonInfo.getCourseCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (lessonInfo == null) {
                ToastUtil.getInstance().showToast("课程信息不完整，请重新获取。");
                AppManager.getAppManager().finishActivity();
            }
        }
        if (lessonInfo == null) {
            return;
        }
        // Check mode and its id are read only after the lesson is known to be present.
        isCheck = getIntent().getBooleanExtra("is_check", false);
        checkId = getIntent().getIntExtra("check_id", -1);

        // Hands the lesson id to LessonListManager, using the check-mode variant when isCheck is
        // set. The second argument is whether the signed-in user's id equals the lesson creator's
        // id; the third is always true here.
        if (isCheck) {
            LessonListManager.getInstance().manageTimeCheck(lessonInfo.getId(), TextUtils.equals(MyApplication.getUserInfo().getId(), lessonInfo.getCreatorId()), true);
        } else {
            LessonListManager.getInstance().manageTime(lessonInfo.getId(), TextUtils.equals(MyApplication.getUserInfo().getId(), lessonInfo.getCreatorId()), true);
        }
        //主播和检课模式下不显示人数
        tvMemberCount.setVisibility(LiveUtil.isMainSpeaker(lessonInfo, mUser) || isCheck ? View.GONE : View.VISIBLE);
        // The notice request also decides when recording starts for the main speaker, so it must
        // run after lessonInfo, isCheck and roomId are set.
        getLiveTip();
    }

    /**
     * 获取直播间 开播须知
     */
    private void getLiveTip() {
        // Fetches the room notice. In check mode the main speaker and others get different content
        // ids; otherwise everyone gets LIVE_TIP. A successful response with a body hands its
        // content to the dialog. A failed response, a missing body or a network failure starts
        // recording right away for the main speaker, so recording does not wait on a notice that
        // cannot be shown.
        int type;
        if (isCheck) {
            type = LiveUtil.isMainSpeaker(lessonInfo, mUser) ? RoomContentId.CHECK_LIVE_TIP_MAIN : RoomContentId.CHECK_LIVE_TIP;
        } else {
            type = RoomContentId.LIVE_TIP;
        }
        ServiceGenerator.createPtrService(LessonApi.class).getRoomContent(type).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                if (response.isSuccessful() && response.body() != null) {
                    showLiveTipDialog(response.body().getContent());
                } else {
                    // The recordingManager null check is repeated on every path, so a second
                    // LiveRecordingManager is not created if more than one path runs.
                    if (LiveUtil.isMainSpeaker(lessonInfo, mUser) && recordingManager == null) {
                        recordingManager = new LiveRecordingManager(mContext, roomId, recordingListener);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable throwable) {
                if (LiveUtil.isMainSpeaker(lessonInfo, mUser) && recordingManager == null) {
                    recordingManager = new LiveRecordingManager(mContext, roomId, recordingListener);
                }
            }
        });
    }

    /**
     * Shows the notice and delays recording until the user acknowledges it. Empty or null content
     * skips the dialog and starts recording at once for the main speaker. The dialog cannot be
     * cancelled and only its centre button is set, so the main speaker's recording starts when
     * that button is pressed.
     */
    private void showLiveTipDialog(String content) {
        if (TextUtils.isEmpty(content)) {
            if (LiveUtil.isMainSpeaker(lessonInfo, mUser) && recordingManager == null) {
                recordingManager = new LiveRecordingManager(this.mContext, roomId, this.recordingListener);
            }
            return;
        }
        // The dialog is built once, with the first content it receives. Later calls reuse it as is
        // and do not replace the text.
        if (normalDialog == null) {
            NormalDialog.Builder builder = new NormalDialog.Builder(mContext);
            builder.setCenter("知道了");
            builder.setCancelable(false);
            builder.setContent(content);
            builder.setListener(new NormalDialog.OnNormalListener() {
                @Override
                public void onLeft() {

                }

                @Override
                public void onCenter() {
                    if (LiveUtil.isMainSpeaker(lessonInfo, mUser) && recordingManager == null) {
                        recordingManager = new LiveRecordingManager(mContext, roomId, recordingListener);
                    }
                }

                @Override
                public void onRight() {

                }
            });
            normalDialog = builder.create();
        }
        // The isShowing guard stops the same dialog from being shown twice when the notice is
        // requested again.
        if (!normalDialog.isShowing()){
            SafeDialogOper.safeShowDialog(normalDialog);
        }
    }

    /**
     * 获取聊天记录
     */
    @Override
    public void initChat() {
        // After the base setup, loads the stored chat history for the room and appends it to the
        // shared chat list. An empty or null result, or a failure, leaves the list as it was.
        super.initChat();
        LiveUtil.getHistoryMsg(roomId, new LiveUtil.OnHistoryListener() {
            @Override
            public void onChatSuccess(List<LiveChatEntity> rtmMessageEntities) {
                if (rtmMessageEntities != null && rtmMessageEntities.size() > 0) {
                    listChat.addAll(rtmMessageEntities);
                    chatAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(int code, String message) {

            }
        });
    }

    /**
     * Builds the pager pages in the order share, live, whiteboard, and registers onUpdate so the
     * board button follows the whiteboard connection. The main speaker starts with audio on and
     * both media buttons visible; other users see the media buttons only in check mode. Member
     * polling is scheduled before super.initFragment, and the live page is selected again
     * afterwards.
     */
    @Override
    public void initFragment() {
        // 隐藏远端视图容器
        viewPager.setVisibility(View.VISIBLE);
        flMedia.setVisibility(View.GONE);

        liveFragment = Live2Fragment.getInstance(LiveType.LIVE);
        boardFragment = WhiteBoardFragment.getInstance(LiveType.LIVE);
        liveShareFragment = LiveShareFragment.getInstance(LiveType.LIVE);
        boardFragment.setOnUpdate(onUpdate);
        // Pages are later found with listFragment.indexOf, not by fixed positions, so the order
        // here only decides where each page sits in the pager.
        listFragment.add(liveShareFragment);
        listFragment.add(liveFragment);
        listFragment.add(boardFragment);
        viewPager.setCurrentItem(1);
        if (LiveUtil.isMainSpeaker(lessonInfo, mUser)) {
            // Marks the main speaker's audio as on and sets the mute label and on icon to match.
            // This sets the flag directly, without setEnableAudio, so the open-list limit is not
            // checked.
            enableAudio = true;
            tvAudio.setCompoundDrawables(null, ContextCompat.getDrawable(mContext, R.mipmap.icon_live_voice_on), null, null);
            tvAudio.setText("静音");
            tvBoard.setCompoundDrawables(null, ContextCompat.getDrawable(mContext, R.mipmap.icon_live_board_on), null, null);

            tvVideo.setVisibility(View.VISIBLE);
            tvAudio.setVisibility(View.VISIBLE);
            tvMemberCount.setVisibility(View.GONE);
        } else {
            //默认关闭
            tvVideo.setVisibility(isCheck ? View.VISIBLE : View.GONE);
            tvAudio.setVisibility(isCheck ? View.VISIBLE : View.GONE);
        }
        // Applies the disconnected whiteboard state to the board button once, before any
        // connection callback has arrived.
        onUpdate.onUpdateBoardUI(false);
        // 定时查询房间内人员信息 每30秒一次
        if(!mActivity.isFinishing() && !mActivity.isDestroyed() && handler != null && !handler.hasMessages(MsgWhat.MSG_GET_RTM_MEMBER)) {
            // Queues the first member poll 30 seconds out. hasMessages keeps at most one
            // MSG_GET_RTM_MEMBER pending, and the finishing and destroyed checks stop a poll from
            // being scheduled for a closed screen.
            handler.sendEmptyMessageDelayed(MsgWhat.MSG_GET_RTM_MEMBER, 30000L);
        }
        super.initFragment();
        // Selecting the live page after super.initFragment makes it the page shown, whatever the
        // base class selected.
        viewPager.setCurrentItem(listFragment.indexOf(liveFragment));
    }

    /**
     * Refreshes the switch bar for the new page. When the live page is selected, it also shows the
     * menu again through setMenu(true).
     */
    @Override
    public void pageSelected(int position) {
        super.pageSelected(position);
        setViewPagerScroll(position);
        if (position == listFragment.indexOf(liveFragment)) {
            setMenu(true);
        }
        LogUtil.e("146 viewPager.setNoScroll = " + !(viewPager.getCurrentItem() != 1 && menuEnable && boardFragment.isConnect()));
    }

    /**
     * Applies the controls for this user's role. Main and aid speakers get the settings and
     * manager entries, and their chat box and audio button are always enabled; the end button
     * reads as ending for the main speaker and as leaving for the aid. After the switch, the menu
     * is enabled exactly when the live fragment is not pushing.
     */
    @Override
    public void updateRoleUI() {
        super.updateRoleUI();
        switch (mUser.getRoomRole()) {
            case MessageType.RoleType.MAIN_SPEAKER:
                ivSetting.setVisibility(View.VISIBLE);
                tvManager.setVisibility(View.VISIBLE);
                tvEnd.setText("结束");
                tvAudio.setEnabled(true);
                etTalk.setText("");
                etTalk.setHint("我要发言");
                etTalk.setEnabled(true);
                break;
            case MessageType.RoleType.AID_SPEAKER:
                ivSetting.setVisibility(View.VISIBLE);
                tvManager.setVisibility(View.VISIBLE);
                tvEnd.setText("退出");
                tvAudio.setEnabled(true);
                etTalk.setText("");
                etTalk.setHint("我要发言");
                etTalk.setEnabled(true);
                break;
            // Plain participants lose the settings and manager entries, and chat and audio stay
            // enabled only while the matching mute-all flag is off. Example: with muteAllChat true
            // the chat box is disabled and shows the muted hint; with muteAllAudio true the audio
            // button is disabled.
            default:
                ivSetting.setVisibility(View.GONE);
                tvManager.setVisibility(View.GONE);
                tvEnd.setText("退出");
                etTalk.setText("");
                etTalk.setHint(muteAllChat ? "全体禁言中" : "我要发言");
                etTalk.setEnabled(!muteAllChat);
                tvAudio.setEnabled(!muteAllAudio);
                break;
        }
        setMenuEnable(!liveFragment.isPush());
    }


    /**
     * Wires the three mute controls. Each listener updates the shared flag first and then
     * broadcasts the matching RTM channel message. Other clients learn the new setting that way,
     * and the join handler can resend it to users who arrive later.
     */
    private void initSwitch() {
        sbAudio.setOnCheckedChangeListener((compoundButton, b) -> {
            muteAllAudio = b;
            RtmMessageEntity messageEntityMuteAudio = new RtmMessageEntity(mUser, b ? MessageType.MUTE_ALL_AUDIO : MessageType.OPEN_ALL_AUDIO);
            AgoraRtmManager.getInstance().sendChannelMessage(this, roomId, messageEntityMuteAudio, null);
        });
        sbChat.setOnCheckedChangeListener((compoundButton, b) -> {
            muteAllChat = b;
            RtmMessageEntity messageEntityMuteChat = new RtmMessageEntity(mUser, b ? MessageType.MUTE_ALL_SEND : MessageType.OPEN_ALL_SEND);
            AgoraRtmManager.getInstance().sendChannelMessage(this, roomId, messageEntityMuteChat, null);
        });
        // The radio group is a second control for muteAllChat. Any other checked id leaves the
        // flag unchanged but still broadcasts its current value again.
        rgChatMute.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_chat_no:
                    muteAllChat = false;
                    break;
                case R.id.rb_chat_yes:
                    muteAllChat = true;
                    break;
            }
            RtmMessageEntity messageEntityMuteChat = new RtmMessageEntity(mUser, muteAllChat ? MessageType.MUTE_ALL_SEND : MessageType.OPEN_ALL_SEND);
            AgoraRtmManager.getInstance().sendChannelMessage(this, roomId, messageEntityMuteChat, null);
        });
    }

    /**
     * 设置菜单Menu是否能显示
     */
    @Override
    public void setMenu(boolean flag) {
        // When showing the menu, managers always get the bottom bar, while others get it only if
        // the live fragment is not pushing. A false flag is left entirely to the base class.
        super.setMenu(flag);
        if (flag) {
            if (LiveUtil.isManager(lessonInfo, mUser)) {
                rlBottom.setVisibility(View.VISIBLE);
            } else {
                rlBottom.setVisibility(liveFragment.isPush() ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * 设置菜单Menu是否能操作
     */
    public void setMenuEnable(boolean menuEnable) {
        // Stores the flag that FORCE_PUSH and STOP_PUSH check, then adjusts the bottom bar. For
        // managers the bar follows the top bar's visibility and the board button follows the flag.
        // For others the bar follows the top bar only while enabled and is hidden otherwise.
        // Disabling also returns the pager to the live page, so a forced push starts there.
        this.menuEnable = menuEnable;
        if (LiveUtil.isManager(lessonInfo, mUser)) {
            rlBottom.setVisibility(rlTop.getVisibility());
            tvBoard.setEnabled(menuEnable);
        } else {
            rlBottom.setVisibility(menuEnable ? rlTop.getVisibility() : View.GONE);
        }
        if (!menuEnable) {
            viewPager.setCurrentItem(listFragment.indexOf(liveFragment));
        }
        LogUtil.e("236 viewPager.setNoScroll = " + !(viewPager.getCurrentItem() != 1 && this.menuEnable && boardFragment.isConnect()));
    }


    /**
     * 设置聊天模式
     */
    @Override
    public void setChatMode(boolean isChatMode) {
        // Shows the ask panel in chat mode. It reads the isChatMode field after the base call
        // rather than the parameter, and skips the panel when it is not bound.
        super.setChatMode(isChatMode);
        if (llAsk != null) {
            llAsk.setVisibility(this.isChatMode ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 接受Message消息
     */
    @Override
    public void onReceiveMessage(RtmMessageEntity message) {
        // Dispatches one RTM message by its type; a null message is ignored entirely. Replies are
        // addressed to the sender's user info, and messages aimed at one person act only when the
        // peer uid equals the local uid. Cases that end with break go on to super.onReceiveMessage
        // at the end, while cases that return early skip it. Unmatched types are handed to the
        // live fragment first.
        if (message == null) return;

        RtmMessageEntity entity;
        switch (message.getMsgType()) {
            // Answers a whiteboard-state query with ON only when the board fragment exists and
            // allows local operation.
            case MessageType.WHITE_STATES:
                // 回复白板操作权限
                entity = new RtmMessageEntity(mUser, message.getUserInfo(),
                        (boardFragment != null && boardFragment.isWhiteEnable()) ? MessageType.WHITE_STATES_ON : MessageType.WHITE_STATES_OFF);
                AgoraRtmManager.getInstance().sendChannelMessage(this, roomId, entity, null);
                break;
            // A notice that a whiteboard already exists makes this client fetch it, unless it is
            // already connected.
            case MessageType.WHITE_BOARD_ALREADY:
                if (boardFragment.isConnect()) {
                    return;
                }
                boardFragment.whiteboardGet();
                break;
            case MessageType.WHITE_BOARD_CONNECT:
                // 白板开启
                if (!boardFragment.isConnect()) {
                    // Joins the board and marks it shown. It moves to the board page only when the
                    // local user is neither pushing nor waiting to push, so a forced push keeps
                    // the live page.
                    boardFragment.joinRoom();
                    boardFragment.setShow(true);
                    if (!liveFragment.isPush() && !liveFragment.isWaitForPush()) {
                        viewPager.setCurrentItem(listFragment.indexOf(boardFragment));
                    }
                }
                break;
            case MessageType.WHITE_BOARD_DISCONNECT:
                // 白板关闭
                if (boardFragment.isConnect()) {
                    // The disconnect applies whether or not this client was connected, and the
                    // pager always returns to the live page.
                    boardFragment.setConnect(false);
                }
                viewPager.setCurrentItem(listFragment.indexOf(liveFragment));
                break;
            // Forces this client to push for the peer in the message. A repeat from the same push
            // uid is dropped when this client is already pushing and the menu is disabled. Before
            // the switch, turnBoardStopPush records whether the board page was showing, so
            // STOP_PUSH can return to it. Then the live fragment starts pushing and the menu is
            // disabled.
            case MessageType.FORCE_PUSH:
                if (liveFragment != null && message.getPeerInfo() != null) {
                    //当前正在推流 收到同一推流人的消息
                    if (liveFragment.isPush() && liveFragment.getForceInfo() != null && liveFragment.getForceInfo().getUid() == message.getPeerInfo().getUid() && !menuEnable) {
                        return;
                    }
                    turnBoardStopPush = (viewPager.getCurrentItem() == listFragment.indexOf(boardFragment));

                    liveFragment.setPush(true, message.getPeerInfo());
                    setMenuEnable(false);
                }
                break;
            // Video and share-state queries are both answered with this client's video state. A
            // query naming another user is ignored; a query with no peer is always answered.
            case MessageType.VIDEO_STATE:
            case MessageType.SHARE_VIDEO_STATES:
                // 回复本地视频状态
                if (message.getPeerInfo() != null && !TextUtils.equals(message.getPeerInfo().getId(), mUser.getId())) {
                    return;
                }
                entity = new RtmMessageEntity(mUser, message.getUserInfo(),
                        liveFragment != null && enableVideo ? MessageType.VIDEO_STATE_ON : MessageType.VIDEO_STATE_OFF);
                AgoraRtmManager.getInstance().sendChannelMessage(this, roomId, entity, null);
                break;
            // Same rule as the video query, answered with enableAudio.
            case MessageType.AUDIO_STATE:
                // 回复本地音频状态
                if (message.getPeerInfo() != null && !TextUtils.equals(message.getPeerInfo().getId(), mUser.getId())) {
                    return;
                }
                entity = new RtmMessageEntity(mUser, message.getUserInfo(),
                        liveFragment != null && enableAudio ? MessageType.AUDIO_STATE_ON : MessageType.AUDIO_STATE_OFF);
                AgoraRtmManager.getInstance().sendChannelMessage(this, roomId, entity, null);
                break;
            // Ends a forced push. If the fragment is not pushing and the menu is already enabled,
            // there is nothing to undo. Otherwise the menu is enabled again first and pushing
            // stops. If the board was showing when the push began, the pager goes back to it.
            case MessageType.STOP_PUSH:
                // 结束推流 恢复菜单
                if (!liveFragment.isPush() && menuEnable) {
                    return;
                }
                setMenuEnable(true);
                if (liveFragment != null) {
                    liveFragment.setPush(false, null);
                }
                try {
                    if (turnBoardStopPush) {
                        viewPager.setCurrentItem(listFragment.indexOf(boardFragment));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The flag makes a repeated broadcast harmless: a second MUTE_ALL_AUDIO while already
            // muted returns before changing anything. Managers only record the flag. Everyone else
            // is muted locally and their audio button stays disabled until OPEN_ALL_AUDIO.
            case MessageType.MUTE_ALL_AUDIO:
                //收到 全员静音的消息
                if (muteAllAudio) {
                    return;
                } else {
                    muteAllAudio = true;
                }
                if (!LiveUtil.isManager(lessonInfo, mUser)) {
                    enableAudio = false;
                    tvAudio.setCompoundDrawables(null, ContextCompat.getDrawable(mContext, R.mipmap.icon_live_voice_off), null, null);
                    tvAudio.setText("解除静音");
                    tvAudio.setEnabled(false);
                    liveFragment.setLocalAudioEnable(enableAudio);
                    ToastUtil.getInstance().showToast(R.string.live_mute_audio_all_receive);
                }
                break;
            // Unmuting everyone only enables the audio button again. A participant's audio stays
            // off until they turn it on themselves.
            case MessageType.OPEN_ALL_AUDIO:
                if (!muteAllAudio) {
                    return;
                } else {
                    muteAllAudio = false;
                }
                if (!LiveUtil.isManager(lessonInfo, mUser)) {
                    tvAudio.setEnabled(true);
                    ToastUtil.getInstance().showToast(R.string.live_audio_all_receive);
                }
                break;
            // Same pattern for chat: the flag suppresses repeats, and non-managers get a cleared,
            // disabled chat box with the muted hint.
            case MessageType.MUTE_ALL_SEND:
                //收到 全员禁言的消息
                if (muteAllChat) {
                    return;
                }
                muteAllChat = true;
                if (!LiveUtil.isManager(lessonInfo, mUser)) {
                    etTalk.setText("");
                    etTalk.setHint("全体禁言中");
                    etTalk.setEnabled(false);
                    ToastUtil.getInstance().showToast(R.string.live_mute_chat_all_receive);
                }
                break;
            case MessageType.OPEN_ALL_SEND:
                if (!muteAllChat) {
                    return;
                } else {
                    muteAllChat = false;
                }
                if (!LiveUtil.isManager(lessonInfo, mUser)) {
                    etTalk.setText("");
                    etTalk.setHint("我要发言");
                    etTalk.setEnabled(true);
                    ToastUtil.getInstance().showToast(R.string.live_chat_all_receive);
                }
                break;
            // A targeted mute applies only when it names this user and the matching media is on,
            // so a repeat shows no second toast.
            case MessageType.MUTE_AUDIO:
                // 被关闭音频
                if (message.getPeerInfo() != null && message.getPeerInfo().getUid() == mUser.getUid() && enableAudio) {
                    ToastUtil.getInstance().showCenterMessage(R.string.live_audio_off);
                    setEnableAudio(false);
                }
                break;
            case MessageType.MUTE_VIDEO:
                // 被关闭视频
                if (message.getPeerInfo() != null && message.getPeerInfo().getUid() == mUser.getUid() && enableVideo) {
                    ToastUtil.getInstance().showCenterMessage(R.string.live_video_off);
                    setEnableVideo(false);
                }
                break;
            // Both kick-out kinds show a toast at once and post their leave message to the handler
            // one second later.
            case MessageType.KICK_OUT:
                //暂时移出房间
                if (message.getPeerInfo() != null && message.getPeerInfo().getUid() == mUser.getUid()) {
                    ToastUtil.getInstance().showCenterMessage(R.string.live_manage_kick_out);
                    handler.sendEmptyMessageDelayed(MsgWhat.MSG_LIVE_KICK_OUT, 1000);
                }
                break;
            case MessageType.KICK_OUT_FOREVER:
                //永远移出房间
                if (message.getPeerInfo() != null && message.getPeerInfo().getUid() == mUser.getUid()) {
                    ToastUtil.getInstance().showCenterMessage(R.string.live_manage_kick_out_forever);
                    handler.sendEmptyMessageDelayed(MsgWhat.MSG_LIVE_KICK_OUT_FOREVER, 1000);
                }
                break;
            // A role change may name any member, not just this user, so it is handled whenever a
            // peer is present.
            case MessageType.CHANGE_ROLE:
                //修改身份
                if (message.getPeerInfo() != null) {
                    changeRole(message.getPeerInfo());
                }
                break;
            // Grants or removes whiteboard operation for this user. The isWhiteEnable check makes
            // a repeat do nothing.
            case MessageType.OPEN_WHITE:
                //开启白板操作
                if (message.getPeerInfo() != null && message.getPeerInfo().getUid() == mUser.getUid() && !boardFragment.isWhiteEnable()) {
                    ToastUtil.getInstance().showCenterMessage(R.string.live_board_on);
                    boardFragment.enableLocalOperation(true);
                    tvBoard.setCompoundDrawables(null, ContextCompat.getDrawable(mContext, R.mipmap.icon_live_board_on), null, null);
                }
                break;
            case MessageType.MUTE_WHITE:
                //关闭白板操作
                if (message.getPeerInfo() != null && message.getPeerInfo().getUid() == mUser.getUid() && boardFragment.isWhiteEnable()) {
                    ToastUtil.getInstance().showCenterMessage(R.string.live_board_off);
                    boardFragment.enableLocalOperation(false);
                    tvBoard.setCompoundDrawables(null, ContextCompat.getDrawable(mContext, R.mipmap.icon_live_board_off), null, null);
                }
                break;
            // Only the main speaker answers applications. A member already in the open list, for
            // example one who rejoined, is agreed at once. Otherwise the open-list size decides:
            // below MAX_VIDEO_USER the application is agreed, at the limit it is refused. The
            // reply matches the request kind, so audio applications get audio answers and video
            // ones get video answers.
            case MessageType.APPLY_OPEN_AUDIO:
            case MessageType.APPLY_OPEN_VIDEO:
                //收到成员申请开启音频或视频
                if (LiveUtil.isMainSpeaker(lessonInfo, mUser)) {
                    if (inOpenList(message.getUserInfo())) {
                        //以前的成员重进 直接发送成功消息
                        AgoraRtmManager.getInstance().sendChannelMessage(this, roomId,
                                new RtmMessageEntity(mUser, message.getUserInfo(),
                                        message.getMsgType() == MessageType.APPLY_OPEN_AUDIO ? MessageType.AGREE_OPEN_AUDIO : MessageType.AGREE_OPEN_VIDEO), null);
                    } else if (liveFragment.getOpenList().size() < MAX_VIDEO_USER) {
                        // When ClickUtil reports a repeat for this key, the application is not
                        // answered now. The original message is posted to the handler again as
                        // MSG_APPLY_LIVE one second later.
                        if (ClickUtil.isDoubleClick("live_open_audio_video")) {
                            Message m = new Message();
                            m.obj = message;
                            m.what = MsgWhat.MSG_APPLY_LIVE;
                            handler.sendMessageDelayed(m, 1000);
                        } else {
                            // 未超过上限
                            AgoraRtmManager.getInstance().sendChannelMessage(this, roomId,
                                    new RtmMessageEntity(mUser, message.getUserInfo(),
                                            message.getMsgType() == MessageType.APPLY_OPEN_AUDIO ? MessageType.AGREE_OPEN_AUDIO : MessageType.AGREE_OPEN_VIDEO), null);
                        }
                    } else {
                        // 超过上限，拒绝
                        AgoraRtmManager.getInstance().sendChannelMessage(this, roomId,
                                new RtmMessageEntity(mUser, message.getUserInfo(),
                                        message.getMsgType() == MessageType.APPLY_OPEN_AUDIO ? MessageType.REFUSE_OPEN_AUDIO : MessageType.REFUSE_OPEN_VIDEO), null);
                    }
                }
                break;
            case MessageType.AGREE_OPEN_AUDIO:
                //同意打开音频
                if (message.getPeerInfo() != null && message.getPeerInfo().getUid() == mUser.getUid()) {
                    setEnableAudio(true);
                }
                break;
            case MessageType.AGREE_OPEN_VIDEO:
                //同意打开视频
                if (message.getPeerInfo() != null && message.getPeerInfo().getUid() == mUser.getUid()) {
                    setEnableVideo(true);
                }
                break;
            case MessageType.REFUSE_OPEN_AUDIO:
                // 超过成员上限，打开音频失败
                if (message.getPeerInfo() != null && message.getPeerInfo().getUid() == mUser.getUid()) {
                    ToastUtil.getInstance().showToast(R.string.live_manage_beyond_audio);
                }
                break;
            case MessageType.REFUSE_OPEN_VIDEO:
                // 超过成员上限，打开视频失败
                if (message.getPeerInfo() != null && message.getPeerInfo().getUid() == mUser.getUid()) {
                    ToastUtil.getInstance().showToast(R.string.live_manage_beyond_video);
                }
                break;
            case MessageType.VIDEO_BEYOND_MAX:
                // 自己有视频，但超过成员限制，需要关闭视频
                if (message.getPeerInfo() != null && message.getPeerInfo().getUid() == mUser.getUid()) {
                    ToastUtil.getInstance().showToast(R.string.live_manage_beyond_video);
                    setEnableVideo(false);
                }
                break;
            case MessageType.AUDIO_BEYOND_MAX:
                // 自己开音频，但超过成员限制，需要关闭音频
                if (message.getPeerInfo() != null && message.getPeerInfo().getUid() == mUser.getUid()) {
                    ToastUtil.getInstance().showToast(R.string.live_manage_beyond_audio);
                    setEnableAudio(false);
                }
                break;
            // Only one share is allowed at a time: an application is agreed only when no share is
            // pending or connected. Agreeing sets isOpenShare and starts a 90-second
            // MSG_CLOSE_WAIT_SHARE, which openShare or closeShare cancels.
            case MessageType.APPLY_OPEN_SHARE:
                // 收到屏幕共享申请
                if (!isOpenShare && !liveShareFragment.isConnect()) {
                    AgoraRtmManager.getInstance().sendChannelMessage(this, roomId, new RtmMessageEntity(mUser, message.getUserInfo(), MessageType.AGREE_SHARE_APPLY), null);
                    isOpenShare = true;
                    handler.sendEmptyMessageDelayed(MsgWhat.MSG_CLOSE_WAIT_SHARE, 90000);
                } else {
                    AgoraRtmManager.getInstance().sendChannelMessage(this, roomId, new RtmMessageEntity(mUser, message.getUserInfo(), MessageType.DISAGREE_SHARE_APPLY), null);
                }
                break;
            // Unhandled types go to the live fragment and then also reach the base handler below.
            default:
                liveFragment.onReceiveMessage(message);
                break;
        }

        // Runs for every message whose case ended with break, including the default case.
        super.onReceiveMessage(message);
    }

    /**
     * Marks sharing as open and cancels the 90-second wait. If the share page is not yet
     * connected, it receives the remote uid. While the user is pushing or waiting to push, only
     * the switch bar is refreshed; otherwise the pager moves to the share page.
     */
    public void openShare(int uid) {
        isOpenShare = true;
        if (handler.hasMessages(MsgWhat.MSG_CLOSE_WAIT_SHARE)) {
            handler.removeMessages(MsgWhat.MSG_CLOSE_WAIT_SHARE);
        }
        if (!liveShareFragment.isConnect()) {
            liveShareFragment.setRemoteUid(uid);
            if (liveFragment.isPush() || liveFragment.isWaitForPush()) {
                setViewPagerScroll(viewPager.getCurrentItem());
            } else {
                viewPager.setCurrentItem(listFragment.indexOf(liveShareFragment));
            }
        }
    }

    /**
     * Clears the share flag and its timeout, and removes a connected share. It returns to the live
     * page, or refreshes the switch bar if the live page is already shown. If the main speaker had
     * confirmed opening the whiteboard over a share, the board click is replayed now that the
     * share is gone.
     */
    @Override
    public void closeShare() {
        isOpenShare = false;
        if (handler.hasMessages(MsgWhat.MSG_CLOSE_WAIT_SHARE)) {
            handler.removeMessages(MsgWhat.MSG_CLOSE_WAIT_SHARE);
        }
        if (liveShareFragment.isConnect()) {
            liveShareFragment.removeShare();
        }
        if (viewPager.getCurrentItem() != listFragment.indexOf(liveFragment)) {
            viewPager.setCurrentItem(listFragment.indexOf(liveFragment));
        } else {
            setViewPagerScroll(viewPager.getCurrentItem());
        }
        if (waitOpenBoard) {
            onViewClicked(tvBoard);
        }
    }

    /**
     * Turns local audio on or off and keeps enableAudio, the button and the fragment in step.
     * Enabling is refused with a toast when this user is not in the open list and the list is
     * already at MAX_VIDEO_USER; disabling always succeeds. Example: a user outside a full list of
     * 5 gets the toast, while a user inside it can always enable audio again.
     */
    private void setEnableAudio(boolean enable) {
        if (enable) {
            if (!inOpenList(mUser) && liveFragment.getOpenList().size() >= MAX_VIDEO_USER) {
                ToastUtil.getInstance().showToast(R.string.live_manage_over_audio);
            } else {
                enableAudio = true;
                tvAudio.setCompoundDrawables(null, ContextCompat.getDrawable(mContext, R.mipmap.icon_live_voice_on), null, null);
                tvAudio.setText("静音");
                liveFragment.setLocalAudioEnable(true);
            }
        } else {
            enableAudio = false;
            tvAudio.setCompoundDrawables(null, ContextCompat.getDrawable(mContext, R.mipmap.icon_live_voice_off), null, null);
            tvAudio.setText("解除静音");
            liveFragment.setLocalAudioEnable(false);
        }
    }

    /**
     * Same rules as setEnableAudio, applied to video and to the video button's icon and label.
     */
    private void setEnableVideo(boolean enable) {
        if (enable) {
            if (!inOpenList(mUser) && liveFragment.getOpenList().size() >= MAX_VIDEO_USER) {
                ToastUtil.getInstance().showToast(R.string.live_manage_over_video);
            } else {
                enableVideo = true;
                tvVideo.setCompoundDrawables(null, ContextCompat.getDrawable(mContext, R.mipmap.icon_live_video_on), null, null);
                tvVideo.setText(R.string.live_video_end);
                liveFragment.setLocalVideoEnable(enableVideo);
            }
        } else {
            enableVideo = false;
            tvVideo.setCompoundDrawables(null, ContextCompat.getDrawable(mContext, R.mipmap.icon_live_video_off), null, null);
            tvVideo.setText(R.string.live_video);
            liveFragment.setLocalVideoEnable(enableVideo);
        }
    }

    /**
     * Matches users by uid only. Returns false for a null user, a missing live fragment, or a null
     * or empty open list, and skips null entries.
     */
    private boolean inOpenList(UserInfo userInfo) {
        if (userInfo == null || liveFragment == null || liveFragment.getOpenList() == null || liveFragment.getOpenList().size() <= 0) {
            return false;
        }
        for (UserInfo info : liveFragment.getOpenList()) {
            if (info != null) {
                if (info.getUid() == userInfo.getUid()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 身份修改通知
     */
    private void changeRole(UserInfo peerInfo) {

        // Applies a role change that may concern any member. If it names this user with a new
        // role, the new status is reported to the server first. Then the lesson's main and aid
        // slots are updated from the peer, this user's role is recomputed from the lesson, and the
        // live fragment is told last. Any exception is printed and the rest of the update is
        // skipped.
        if (peerInfo == null) {
            return;
        }
        try {
            //被修改的人与自己相同，同步状态到服务端
            if (TextUtils.equals(peerInfo.getId(), mUser.getId()) && mUser.getRoomRole() != peerInfo.getRoomRole()) {

                // The status names sent here are the same ones used elsewhere: speaker, assistant
                // and none.
                if (peerInfo.getRoomRole() == MessageType.RoleType.MAIN_SPEAKER) {
                    sendStatusToServer(mUser.getUid(), "speaker");
                } else if (peerInfo.getRoomRole() == MessageType.RoleType.AID_SPEAKER) {
                    sendStatusToServer(mUser.getUid(), "assistant");
                    ToastUtil.getInstance().showToast(getString(R.string.set_role_aid));
                } else {
                    sendStatusToServer(mUser.getUid(), "none");
                    // This runs before lessonInfo is updated, so isAidSpeaker still reflects the
                    // old role. The removal toast therefore appears only for a user who was the
                    // aid.
                    if (LiveUtil.isAidSpeaker(lessonInfo, mUser)) {
                        ToastUtil.getInstance().showToast(getString(R.string.remove_role_aid));
                    }
                }
            }

            //判断peerInfo对角色的操作结果
            if (peerInfo.getRoomRole() == MessageType.RoleType.MAIN_SPEAKER) {
                // 设置为主讲
                lessonInfo.setMainUser(peerInfo);
                // Example: when the current aid is promoted to main, they are stored as main.
                // Because the aid id equals their id, the aid slot is emptied, so one person is
                // not in both slots.
                if (lessonInfo.getAidUser() != null) {
                    if (!TextUtils.isEmpty(lessonInfo.getAidUser().getId()) && !TextUtils.isEmpty(peerInfo.getId()) && TextUtils.equals(lessonInfo.getAidUser().getId(), peerInfo.getId())) {
                        //主讲原来是辅讲 将辅讲去掉
                        lessonInfo.setAidUser(null);
                    }
                }
            } else if (peerInfo.getRoomRole() == MessageType.RoleType.AID_SPEAKER) {
                // 设置为辅讲
                lessonInfo.setAidUser(peerInfo);
            } else {
                // For any other role, the peer is removed from whichever slot holds them, checking
                // main first. A peer in neither slot changes nothing.
                if (lessonInfo.getMainUser() != null && !TextUtils.isEmpty(lessonInfo.getMainUser().getId()) && !TextUtils.isEmpty(peerInfo.getId()) && TextUtils.equals(lessonInfo.getMainUser().getId(), peerInfo.getId())) {
                    lessonInfo.setMainUser(null);
                } else if (lessonInfo.getAidUser() != null && !TextUtils.isEmpty(lessonInfo.getAidUser().getId()) && !TextUtils.isEmpty(peerInfo.getId()) && TextUtils.equals(lessonInfo.getAidUser().getId(), peerInfo.getId())) {
                    lessonInfo.setAidUser(null);
                }
            }
            // The role is recomputed from the updated lesson. The UI and the status string change
            // only when the role actually differs, so a change that does not affect this user
            // leaves the screen alone.
            if (mUser.getRoomRole() != LiveUtil.getRoomRole(lessonInfo, mUser)) {
                mUser.setRoomRole(LiveUtil.getRoomRole(lessonInfo, mUser));
                updateRoleUI();
                if (mUser.getRoomRole() == MessageType.RoleType.MAIN_SPEAKER) {
                    mUser.setStatus("speaker");
                } else if (mUser.getRoomRole() == MessageType.RoleType.AID_SPEAKER) {
                    mUser.setStatus("assistant");
                } else {
                    mUser.setStatus("none");
                }
            }

            if (liveFragment != null) {
                liveFragment.changeRole(peerInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 房间成员变化 退出 或者 加入
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMemberMessage(RtmChannelMemberEvent message) {
        // Handles RTM join and leave events on the main thread and ignores any other state. It
        // republishes the event as a MemberStateEvent and has a main speaker refresh the member
        // list. Then it adjusts roles on a leave, or resends room-wide settings on a join.
        LogUtil.eJson("onMemberMessage event:", message);
        if (message == null || !(TextUtils.equals("join", message.getState()) || TextUtils.equals("left", message.getState()))) {
            return;
        }
        EventBus.getDefault().post(new MemberStateEvent(message.getMember().getUserId(),
                TextUtils.equals("join", message.getState()) ? MessageType.USER_JOIN : MessageType.USER_LEFT));
        // Only a main speaker requests members here; getMembers then reports the count to the
        // server.
        if (mUser.getRoomRole() == MessageType.RoleType.MAIN_SPEAKER) {
            //主讲 去请求 频道内名单
            getMembers();
        }
        if (TextUtils.equals("left", message.getState())) {
            //离开人员
            if (message.getMember() != null && !TextUtils.isEmpty(message.getMember().getUserId())) {
                // The live fragment is told about every departure, by user id.
                if (liveFragment != null) {
                    //推流端 远端视图有变化
                    liveFragment.remoteUserLeft(message.getMember().getUserId());
                    LogUtil.eJson("onMemberMessage liveFragment.remoteUserLeft:", message.getMember());
                }
                LogUtil.e("onMemberMessage isMainUser:" + (lessonInfo.getMainUser() != null && TextUtils.equals(message.getMember().getUserId(), lessonInfo.getMainUser().getId())));
                // When the main speaker leaves, an aid takes over only if an aid exists, the
                // current config exists and its id is not ptr. Otherwise the room shows a toast
                // and resets.
                if (lessonInfo.getMainUser() != null && TextUtils.equals(message.getMember().getUserId(), lessonInfo.getMainUser().getId())) {
                    if (lessonInfo.getAidUser() != null && MyApplication.getCurrentConfig() != null && !TextUtils.equals("ptr", MyApplication.getCurrentConfig().getId())) {
                        try {
                            //辅讲接替主讲
                            if (mUser.getRoomRole() == MessageType.RoleType.AID_SPEAKER) {
                                mUser.setRoomRole(MessageType.RoleType.MAIN_SPEAKER);
                                updateRoleUI();
                                // The statuses are sent before the lesson changes, so getMainUser
                                // still returns the departing speaker, whose status becomes none,
                                // while this aid becomes speaker.
                                sendStatusToServer(lessonInfo.getMainUser().getUid(), "none");
                                sendStatusToServer(mUser.getUid(), "speaker");
                            }
                            // The aid is copied into the main slot with clone and the aid slot is
                            // emptied. This swap runs on every client that sees the departure, not
                            // only on the aid. If clone throws, neither slot changes.
                            lessonInfo.setMainUser((UserInfo) lessonInfo.getAidUser().clone());
                            lessonInfo.setAidUser(null);
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        //主讲人离开
                        ToastUtil.getInstance().showToast(R.string.live_teacher_error_leave);
                        LogUtil.e("onMemberMessage isMainUser: PEER_OFFLINE");
                        // reset returns the room to its defaults after the main speaker leaves
                        // with no successor.
                        reset();
                    }
                } else if (lessonInfo.getAidUser() != null && TextUtils.equals(message.getMember().getUserId(), lessonInfo.getAidUser().getId())) {
                    //助教
                    int aidUid = lessonInfo.getAidUser().getUid();
                    // The aid's uid is saved before the slot is cleared, so the main speaker can
                    // still report that user's status as none.
                    lessonInfo.setAidUser(null);
                    if (mUser.getRoomRole() == MessageType.RoleType.MAIN_SPEAKER) {
                        sendStatusToServer(aidUid, "none");
                    }
                }
            }

        } else {
            // On a join, the main speaker resends room-wide state so the newcomer catches up.
            // Mute-all audio is resent only in check mode, mute-all chat whenever it is on, and
            // whiteboard connect when the board is open.
            if (mUser.getRoomRole() == MessageType.RoleType.MAIN_SPEAKER && liveFragment != null) {
                if (muteAllAudio && isCheck) {
                    //每当有人加入就发送 全局设置
                    AgoraRtmManager.getInstance().sendChannelMessage(this, roomId,
                            new RtmMessageEntity(mUser, MessageType.MUTE_ALL_AUDIO), null);
                }
                if (muteAllChat) {
                    AgoraRtmManager.getInstance().sendChannelMessage(this, roomId,
                            new RtmMessageEntity(mUser, MessageType.MUTE_ALL_SEND), null);
                }

                if (boardFragment.isConnect()) {
                    // 发送白板开启消息
                    AgoraRtmManager.getInstance().sendChannelMessage(mContext, getRoomId(),
                            new RtmMessageEntity(mUser, MessageType.WHITE_BOARD_CONNECT), null);
                }
            }
        }
    }

    /**
     * Undoes shared room state. It disconnects the board and returns to the live page, clears
     * mute-all audio only in check mode and mute-all chat always, enables controls again for
     * non-managers, and asks the live fragment to mute the main user.
     */
    private void reset() {
        if (boardFragment != null && boardFragment.isConnect()) {
            boardFragment.setConnect(false);
            if (viewPager != null && viewPager.getCurrentItem() != listFragment.indexOf(liveFragment)) {
                viewPager.setCurrentItem(listFragment.indexOf(liveFragment));
            }
        }
        if (isCheck) {
            muteAllAudio = false;
            if (!LiveUtil.isManager(lessonInfo, mUser)) {
                tvAudio.setEnabled(true);
            }
        }
        muteAllChat = false;
        if (!LiveUtil.isManager(lessonInfo, mUser)) {
            etTalk.setText("");
            etTalk.setHint("我要发言");
            etTalk.setEnabled(true);
        }
        if (liveFragment != null) {
            liveFragment.muteMainUser(true);
        }
    }

    /**
     * Reports a member's status for this room by uid. The call is asynchronous and both outcomes
     * are only logged, so callers continue without waiting.
     */
    private void sendStatusToServer(int uid, String status) {
        LogUtil.e("LiveActivity sendStatusToServer uid=@ status=@", uid, status);
        ServiceGenerator.createService(LessonApi.class).setRoomMemberStatus(roomId, String.valueOf(uid), status).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LogUtil.e("LiveActivity sendStatusToServer onResponse");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.e("LiveActivity sendStatusToServer onFailure");
            }
        });
    }


    /**
     * 获取房间内成员信息
     */
    @Override
    public void getMembers() {
        // Asks the RTM manager for the channel members. The result callback schedules the next
        // poll 30 seconds out on success or failure, unless one is already pending or the screen
        // is finishing. The members callback reports the count to the server for the main speaker
        // and, outside check mode, shows it to everyone else.
        LogUtil.e("LiveActivity getMembers");
        AgoraRtmManager.getInstance().getMembers(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (!mActivity.isFinishing() && !mActivity.isDestroyed() && handler != null && !handler.hasMessages(MsgWhat.MSG_GET_RTM_MEMBER)) {
                    handler.sendEmptyMessageDelayed(MsgWhat.MSG_GET_RTM_MEMBER, 30000L);
                }
                LogUtil.e("LiveActivity getMembers onSuccess");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtil.e("LiveActivity getMembers onFailure");
                if (!mActivity.isFinishing() && !mActivity.isDestroyed() && handler != null && !handler.hasMessages(MsgWhat.MSG_GET_RTM_MEMBER)) {
                    handler.sendEmptyMessageDelayed(MsgWhat.MSG_GET_RTM_MEMBER, 30000L);
                }
            }
        }, new MembersCallback() {
            @Override
            public void onMembers(List<String> members) {
                // A null list is ignored; an empty list still reports or shows a count of zero.
                if (members == null) return;
                if (LiveUtil.isMainSpeaker(lessonInfo, mUser)) {
                    //主播发送 人员信息
                    sendMemberCountToServer(members.size());
                    LogUtil.e("LiveActivity getMembers onMembers isMain");
                } else if (!isCheck) {
                    LogUtil.e("LiveActivity getMembers onMembers !isCheck");
                    // 成员列表在RTM线程返回，界面在主线程更新
                    runOnUiThread(() -> {
                        tvMemberCount.setVisibility(View.VISIBLE);
                        tvMemberCount.setText("当前观课人数：" + members.size());
                    });
                    LogUtil.e("LiveActivity getMembers onMembers tvMemberCount setText");
                    // The non-main path also reschedules here. The same hasMessages guard keeps
                    // only one poll queued, even when both callbacks fire.
                    if (!mActivity.isFinishing() && !mActivity.isDestroyed() && handler != null && !handler.hasMessages(MsgWhat.MSG_GET_RTM_MEMBER)) {
                        handler.sendEmptyMessageDelayed(MsgWhat.MSG_GET_RTM_MEMBER, 30000L);
                        LogUtil.e("LiveActivity getMembers onMembers handler delay");
                    }
                }
                LogUtil.e("LiveActivity getMembers onMembers size=" + members.size());
            }
        });
    }


    /**
     * Posts the member count for this room as a string. The response and any failure are ignored.
     */
    private void sendMemberCountToServer(int size) {
        ServiceGenerator.createService(LessonApi.class).roomUpdateMember(roomId, String.valueOf(size)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * 成员管理信息接受
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMemberManage(LiveOperationEvent event) {
        // Receives operations made on the manager page. Mute-all events only update muteAllAudio.
        // Board events swap the board icon and turn local whiteboard operation on or off.
        if (event == null) return;
        switch (event.getTag()) {
            case LiveOperationEvent.OperationTag.TAG_MUTE_ALL_AUDIO:
                //管理页面 全体静音
                muteAllAudio = true;
                break;
            case LiveOperationEvent.OperationTag.TAG_ALL_AUDIO:
                muteAllAudio = false;
                break;
            case LiveOperationEvent.OperationTag.TAG_MUTE_BOARD:
                tvBoard.setCompoundDrawables(null, ContextCompat.getDrawable(mContext, R.mipmap.icon_live_board_off), null, null);
                if (boardFragment != null) {
                    boardFragment.enableLocalOperation(false);
                }
                break;
            case LiveOperationEvent.OperationTag.TAG_OPEN_BOARD:
                tvBoard.setCompoundDrawables(null, ContextCompat.getDrawable(mContext, R.mipmap.icon_live_board_on), null, null);
                if (boardFragment != null) {
                    boardFragment.enableLocalOperation(true);
                }
                break;
        }
    }

    /**
     * Handles the bottom menu and the settings overlay after the base class has processed the same
     * click. Board, video, audio and manager taps are debounced per key with ClickUtil, and most
     * taps call resetMsgHideMenu first.
     */
    @OnClick({R.id.iv_keyboard, R.id.tv_chat, R.id.tv_audio, R.id.tv_video, R.id.tv_board, R.id.tv_manager, R.id.tv_invite, R.id.rl_global,
            R.id.tv_end, R.id.iv_setting, R.id.rl_setting, R.id.ll_change})
    @Override
    public void onViewClicked(View view) {
        super.onViewClicked(view);
        switch (view.getId()) {
            case R.id.tv_invite:
                resetMsgHideMenu();
                // Copies the room code as plain text. This is the lesson's course code when the
                // lesson had one.
                copyContentToClipboard(mContext, roomId);
                ToastUtil.getInstance().showToast("课程码已复制到剪切板");
                break;
            // For the main speaker, a connected board is closed for everyone and the action is
            // logged. A closed board is opened and shown, unless a share is connected, in which
            // case the confirm dialog comes first. For others, a connected board makes the tap
            // flip between board and live. A board that is shown but not joined is joined and
            // shown. If neither applies, a tap on the board page returns to live.
            case R.id.tv_board:
                if (ClickUtil.isDoubleClick("click_board")) {
                    return;
                }
                // Any real board tap clears a pending replay from closeShare.
                waitOpenBoard = false;
                resetMsgHideMenu();
                if (LiveUtil.isMainSpeaker(lessonInfo, mUser) && boardFragment.isConnect()) {
                    //主讲关闭白板
                    boardFragment.setConnect(false);
                    RtmMessageEntity rtmMessageEntity = new RtmMessageEntity(mUser, MessageType.WHITE_BOARD_DISCONNECT);
                    AgoraRtmManager.getInstance().sendChannelMessage(this, roomId, rtmMessageEntity, null);
                    viewPager.setCurrentItem(listFragment.indexOf(liveFragment));
                    // Logged under course_check in check mode and under course otherwise.
                    UsersLogUtil.logUserAction(new LogUserActionBody(!isCheck ? "course" : "course_check", mUser.getId(), "close_whiteboard", lessonInfo.getId()));
                } else if (LiveUtil.isMainSpeaker(lessonInfo, mUser) && !boardFragment.isConnect()) {
                    if (liveShareFragment.isConnect()) {
                        showCloseShareDialog();
                        return;
                    }
                    boardFragment.joinRoom();
                    boardFragment.setShow(true);
                    viewPager.setCurrentItem(listFragment.indexOf(boardFragment));
                    UsersLogUtil.logUserAction(new LogUserActionBody(!isCheck ? "course" : "course_check", mUser.getId(), "open_whiteboard", lessonInfo.getId()));
                } else if (!LiveUtil.isMainSpeaker(lessonInfo, mUser) && boardFragment.isConnect()) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() == listFragment.indexOf(boardFragment) ? listFragment.indexOf(liveFragment) : listFragment.indexOf(boardFragment));
                } else if (!LiveUtil.isMainSpeaker(lessonInfo, mUser) && boardFragment.isShow() && !boardFragment.isConnect()) {
                    // 白板开启状态
                    boardFragment.joinRoom();
                    viewPager.setCurrentItem(listFragment.indexOf(boardFragment));
                } else if (!LiveUtil.isMainSpeaker(lessonInfo, mUser) && !boardFragment.isConnect() && viewPager.getCurrentItem() == listFragment.indexOf(boardFragment)) {
                    viewPager.setCurrentItem(listFragment.indexOf(liveFragment));
                }
                break;
            // A user already in the open list can toggle video freely, and any user can turn video
            // off. A user outside the list can turn video on only while the list has room. The
            // main speaker then enables it directly, while others send APPLY_OPEN_VIDEO and wait
            // for an agree or refuse reply. A full list gives a toast without asking.
            case R.id.tv_video:
                if (ClickUtil.isDoubleClick("click_video")) {
                    return;
                }
                resetMsgHideMenu();
                if (inOpenList(mUser)) {
                    //是推流人
                    setEnableVideo(!enableVideo);
                } else if (enableVideo) {
                    //关闭视频/不在推流人
                    setEnableVideo(false);
                } else {
                    if (liveFragment.getOpenList().size() < MAX_VIDEO_USER) {
                        if (LiveUtil.isMainSpeaker(lessonInfo, mUser)) {
                            setEnableVideo(true);
                            return;
                        }

                        // The application is addressed to the lesson's main user.
                        AgoraRtmManager.getInstance().sendChannelMessage(this, roomId, new RtmMessageEntity(mUser, lessonInfo.getMainUser(), MessageType.APPLY_OPEN_VIDEO), null);
                    } else {
                        ToastUtil.getInstance().showToast(R.string.live_manage_over_video);
                    }
                }
                break;
            // Same flow as video, using APPLY_OPEN_AUDIO and the audio limit toast.
            case R.id.tv_audio:
                if (ClickUtil.isDoubleClick("click_audio")) {
                    return;
                }
                resetMsgHideMenu();
                if (inOpenList(mUser)) {
                    setEnableAudio(!enableAudio);
                } else if (enableAudio) {
                    setEnableAudio(false);
                } else {
                    if (liveFragment.getOpenList().size() < MAX_VIDEO_USER) {
                        if (LiveUtil.isMainSpeaker(lessonInfo, mUser)) {
                            setEnableAudio(true);
                            return;
                        }
                        AgoraRtmManager.getInstance().sendChannelMessage(this, roomId, new RtmMessageEntity(mUser, lessonInfo.getMainUser(), MessageType.APPLY_OPEN_AUDIO), null);
                    } else {
                        ToastUtil.getInstance().showToast(R.string.live_manage_over_audio);
                    }
                }
                break;
            case R.id.tv_manager:
                //发送当前音频和视频的人员给管理页面
                if (ClickUtil.isDoubleClick("click_manage")) {
                    return;
                }
                resetMsgHideMenu();
                // The current open list is copied into the lesson before launch, so the manager
                // page receives it with the lesson.
                lessonInfo.setOpenList(liveFragment.getOpenList());
                LiveMemberActivity.startActivity(this, mUser, lessonInfo, muteAllAudio, boardFragment.isConnect(), isCheck);
                break;
            // Shows the settings overlay, with the audio row only in check mode, and syncs both
            // switches to the flags. CompoundButton calls its listener only when the checked state
            // changes, so this sync broadcasts a mute message only if a switch was out of step
            // with its flag.
            case R.id.iv_setting:
                rlSetting.setVisibility(View.VISIBLE);
                llMuteAudio.setVisibility(isCheck ? View.VISIBLE : View.GONE);
                lineMuteAudio.setVisibility(isCheck ? View.VISIBLE : View.GONE);
                sbAudio.setChecked(muteAllAudio);
                sbChat.setChecked(muteAllChat);
                break;
            case R.id.rl_setting:
                rlSetting.setVisibility(View.GONE);
                break;
            //切换视频
            case R.id.ll_change:
                // Switches between the live page and whichever other page is active, board first,
                // then share. With neither active, the bar is hidden and the live page is
                // selected.
                if (llChange.getVisibility() == View.VISIBLE) {
                    if (boardFragment.isShow()) {
                        //白板是否开启
                        viewPager.setCurrentItem(viewPager.getCurrentItem() == listFragment.indexOf(boardFragment) ? listFragment.indexOf(liveFragment) : listFragment.indexOf(boardFragment));
                        tvChange.setText(viewPager.getCurrentItem() == listFragment.indexOf(liveFragment) ? "切换至白板" : "切换至视频");
                    } else if (liveShareFragment.isConnect()) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() == listFragment.indexOf(liveShareFragment) ? listFragment.indexOf(liveFragment) : listFragment.indexOf(liveShareFragment));
                        tvChange.setText(viewPager.getCurrentItem() == listFragment.indexOf(liveFragment) ? "切换至屏幕共享" : "切换至视频");
                    } else {
                        llChange.setVisibility(View.GONE);
                        viewPager.setCurrentItem(listFragment.indexOf(liveFragment));
                    }
                }
                break;
        }
    }

    /**
     * Asks the main speaker to confirm ending a share before the board opens. Confirming sets
     * waitOpenBoard and broadcasts MUTE_REMOTE_SHARE; the board opens when closeShare later
     * replays the click. The other button has no action here.
     */
    private void showCloseShareDialog() {
        if (closeShareDialog == null) {
            NormalDialog.Builder builder = new NormalDialog.Builder(mContext);
            builder.setLeft("确定");
            builder.setRight("取消");
            builder.setCancelable(false);
            builder.setContent("当前有人正在使用屏幕共享，您若继续开启白板演示将停止正在进行的屏幕共享\n确定是否要继续开启白板吗？");
            builder.setListener(new NormalDialog.OnNormalListener() {
                @Override
                public void onLeft() {
                    waitOpenBoard = true;
                    AgoraRtmManager.getInstance().sendChannelMessage(LiveActivity.this, roomId, new RtmMessageEntity(mUser, MessageType.MUTE_REMOTE_SHARE), null);
                }

                @Override
                public void onCenter() {

                }

                @Override
                public void onRight() {

                }
            });
            closeShareDialog = builder.create();
        }
        if (!closeShareDialog.isShowing()) {
            SafeDialogOper.safeShowDialog(closeShareDialog);
        }
    }

    /**
     * After a failed whiteboard join, refreshes the switch bar as if the live page were current.
     */
    public void joinWhiteBoardFailed() {
        setViewPagerScroll(listFragment.indexOf(liveFragment));
    }

    /**
     * Updates the switch bar for the page at index. The bar appears while the board is shown or a
     * share is connected, and is labelled with the page not currently shown. The board takes
     * precedence over the share.
     */
    public void setViewPagerScroll(int index) {
        llChange.setVisibility(boardFragment.isShow() || liveShareFragment.isConnect() ? View.VISIBLE : View.GONE);
        if (boardFragment.isShow()) {
            tvChange.setText(index == listFragment.indexOf(liveFragment) ? "切换至白板" : "切换至视频");
        } else if (liveShareFragment.isConnect()) {
            tvChange.setText(index == listFragment.indexOf(liveFragment) ? "切换至屏幕共享" : "切换至视频");
        } else {
            // With no board and no share there is nothing to switch to, so the pager is forced
            // back to the live page.
            llChange.setVisibility(View.GONE);
            viewPager.setCurrentItem(listFragment.indexOf(liveFragment));
        }
    }

    /**
     * Reacts to RTM connection state codes. Code 5 is handled as a login elsewhere, code 4 shows
     * the disconnect banner and code 3 hides it; other codes are ignored.
     */
    @Override
    public void onRtmConnection(RtmConnectionStateChangedEvent message) {
        if (message == null)
            return;
        //异处登陆
        if (message.getState() == 5) {
            ToastUtil.getInstance().showToast(R.string.rtm_remote_login);

            // The login conflict is reported to the server without handling the reply.
            ServiceGenerator.createService(UserApi.class).loginConflict().enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });

            // Only a main speaker ends the room here. It broadcasts DISMISS, posts the abort
            // message after one second, and calls finishAllActivity with 3000, so the broadcast is
            // sent before anything closes.
            if (mUser.getRoomRole() == MessageType.RoleType.MAIN_SPEAKER) {
                AgoraRtmManager.getInstance().sendChannelMessage(this, roomId, new RtmMessageEntity(mUser, MessageType.DISMISS), null);
                handler.sendEmptyMessageDelayed(MsgWhat.MSG_LIVE_MAIN_ABORTED, 1000);
                finishAllActivity(3000);
            }
        } else if (message.getState() == 4) {
            //网络连接断开
            tvRtmDisconnect.setVisibility(View.VISIBLE);
        } else if (message.getState() == 3) {
            tvRtmDisconnect.setVisibility(View.GONE);
        }

    }

    /**
     * 弹出是否结束或退出课程的dialog
     */
    @Override
    public void showDialog() {
        // Builds a new confirm dialog for leaving. The main speaker is asked to end the lesson,
        // with a note about the aid taking over when an aid exists and no current config is set. A
        // participant is simply asked to leave, and confirming posts MSG_LIVE_LEAVE after one
        // second.
        super.showDialog();

        WithCheckboxDialog dialog = new WithCheckboxDialog(this);
        LogUtil.e("LiveActivity showDialog");
        if (mUser.getRoomRole() == MessageType.RoleType.MAIN_SPEAKER) {
            LogUtil.e("LiveActivity showDialog MAIN_SPEAKER");
            if (isCheck) {
                SpannableString spannableString = new SpannableString("结束课程代表本次研讨活动结束．无法再次进入，是否确认结束课程？");
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ff0000"));
                // Colours the characters at offsets 15 to 21 red; the end offset 22 is exclusive.
                spannableString.setSpan(colorSpan, 15, 22, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                dialog.setTitle(spannableString);
            } else {
                dialog.setTitle("结束课程后将生成课程回放，无法再次进入直播间，您确定结束课程吗？");
            }
            // This note depends on the current config being null, while the automatic succession
            // in onMemberMessage depends on it being present.
            if (lessonInfo.getAidUser() != null && MyApplication.getCurrentConfig() == null) {
                dialog.setContent("  退出后由辅导老师继续课程");
            }
            dialog.setLeft("取消");
            dialog.setRight("结束课程");
            // The listener receives the checkbox state. Checked with an aid present, it hands
            // over: the aid's role is set to main, reported as speaker and broadcast as
            // CHANGE_ROLE, and this user leaves one second later. Unchecked, it ends the room for
            // everyone with DISMISS and then closes it on the server.
            dialog.setListener((boolean isChecked) -> {
                showLoadingDialog();
                if (isChecked) {
                    if (lessonInfo.getAidUser() != null) {
                        LogUtil.e("LiveActivity showDialog MAIN_SPEAKER checked = true AidUser!=null");
                        RtmMessageEntity rtmMessageEntity = new RtmMessageEntity(mUser, MessageType.CHANGE_ROLE);
                        lessonInfo.getAidUser().setRoomRole(MessageType.RoleType.MAIN_SPEAKER);
                        rtmMessageEntity.setPeerInfo(lessonInfo.getAidUser());
                        sendStatusToServer(lessonInfo.getAidUser().getUid(), "speaker");
                        AgoraRtmManager.getInstance().sendChannelMessage(this, roomId, rtmMessageEntity, null);

                        handler.sendEmptyMessageDelayed(MsgWhat.MSG_LIVE_LEAVE, 1000);
                    }
                } else {
                    AgoraRtmManager.getInstance().sendChannelMessage(this, roomId, new RtmMessageEntity(mUser, MessageType.DISMISS), null);

                    if (lessonInfo != null) {
                        // In check mode the check session is ended by checkId; otherwise a lesson
                        // with an id is marked with status 1. Both calls post MSG_LIVE_FINISH
                        // after one second on success or failure, so leaving does not depend on
                        // the server's answer.
                        if (isCheck) {
                            LogUtil.e("LiveActivity showDialog MAIN_SPEAKER 检课调用结束接口");
                            ServiceGenerator.createPtrService(PtrApi.class).finishCheckLesson(checkId).enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    if (response.isSuccessful()) {
                                        LogUtil.e("LiveActivity showDialog MAIN_SPEAKER finishCheckLesson success:" + response.body());
                                    } else {
                                        LogUtil.e("LiveActivity showDialog MAIN_SPEAKER finishCheckLesson response.fail:" + response.body());
                                    }
                                    handler.sendEmptyMessageDelayed(MsgWhat.MSG_LIVE_FINISH, 1000);
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    LogUtil.e("LiveActivity showDialog MAIN_SPEAKER finishCheckLesson onFailure:");
                                    handler.sendEmptyMessageDelayed(MsgWhat.MSG_LIVE_FINISH, 1000);
                                }
                            });
                        } else if (!TextUtils.isEmpty(lessonInfo.getId())) {
                            LogUtil.e("LiveActivity showDialog MAIN_SPEAKER 名师讲堂调用结束接口");
                            ServiceGenerator.createPtrService(PtrApi.class).changeStatus(lessonInfo.getId(), 1).enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    if (response.isSuccessful()) {
                                        LogUtil.e("LiveActivity showDialog MAIN_SPEAKER changeStatus success:" + response.body());
                                    } else {
                                        LogUtil.e("LiveActivity showDialog MAIN_SPEAKER changeStatus response.fail:" + response.body());
                                    }
                                    handler.sendEmptyMessageDelayed(MsgWhat.MSG_LIVE_FINISH, 1000);
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    LogUtil.e("LiveActivity showDialog MAIN_SPEAKER changeStatus onFailure:");
                                    handler.sendEmptyMessageDelayed(MsgWhat.MSG_LIVE_FINISH, 1000);
                                }
                            });
                        }
                    } else {
                        LogUtil.e("LiveActivity showDialog MAIN_SPEAKER lessonInfo = null");
                        handler.sendEmptyMessageDelayed(MsgWhat.MSG_LIVE_FINISH, 1000);
                    }
                }
            });
        } else {
            LogUtil.e("LiveActivity showDialog 参与者");
            dialog.setTitle("您确定退出课程吗？");
            dialog.setLeft("取消");
            dialog.setRight("退出课程");
            dialog.setListener((isChecked) -> {
                showLoadingDialog();

                LogUtil.e("LiveActivity showDialog 参与者 确认退出");

                handler.sendEmptyMessageDelayed(MsgWhat.MSG_LIVE_LEAVE, 1000);
            });
        }

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Tears down the room and returns a result to the caller. Recording is stopped first, then the
     * whiteboard and channel are left, with failures only printed. The result intent carries the
     * leave reason, whether this user was main speaker, the lesson, and the recording resource id
     * when one exists. Then the user's final status is reported and the activity finishes.
     */
    @Override
    public void leaveLive(int type) {
        super.leaveLive(type);

        LogUtil.e("LiveActivity leaveLive reason=" + type);
        showLoadingDialog();

        if (recordingManager != null) {
            recordingManager.stop();
        }

        try {
            if (boardFragment != null) {
                boardFragment.leaveRoom();
            }
            if (liveFragment != null) {
                liveFragment.leaveChannel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = getIntent();
        // An abort by the main speaker is returned as OUT_SELF with is_aborted set, so the caller
        // sees a self exit flagged as aborted.
        if (type == LeaveLiveReason.LIVE_MAIN_ABORTED) {
            intent.putExtra("is_aborted", true);
            type = LeaveLiveReason.OUT_SELF;
        }
        intent.putExtra("leave_live_reason", type);
        intent.putExtra("is_main_speaker", LiveUtil.isMainSpeaker(lessonInfo, mUser));
        intent.putExtra("lesson_info", getLessonInfo());
        if (recordingManager != null && !TextUtils.isEmpty(recordingManager.getResourceId())) {
            intent.putExtra("resourceId", recordingManager.getResourceId());
        }
        setResult(RESULT_OK, intent);

        // A permanent kick-out is reported as kick_out_forever. Every other reason reports none,
        // with a finish toast first when the lesson finished.
        if (type == LeaveLiveReason.KICK_OUT_FOREVER) {
            LogUtil.e("LiveActivity leaveLive reason == Constants.LeaveLiveReason.KICK_OUT_FOREVER");
            sendStatusToServer(mUser.getUid(), "kick_out_forever");
        } else {
            LogUtil.e("LiveActivity leaveLive reason != Constants.LeaveLiveReason.KICK_OUT_FOREVER");
            if (type == LeaveLiveReason.FINISH) {
                LogUtil.e("LiveActivity leaveLive reason != Constants.LeaveLiveReason.FINISH");
                ToastUtil.getInstance().showToast(R.string.live_finish);
            }
            sendStatusToServer(mUser.getUid(), "none");
        }
        dismissLoadingDialog(false);
        AppManager.getAppManager().finishActivity();
    }

    /**
     * Passes the room-closed notice to the live fragment after the base class has handled it.
     */
    @Override
    public void roomClosed() {
        super.roomClosed();
        if (liveFragment != null) {
            liveFragment.roomClose();
        }
    }

    /**
     * Copies the given code to the system clipboard as plain text under a fixed label.
     */
    public void copyContentToClipboard(Context context, String inviteCode) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("Label", inviteCode));
    }

    /**
     * Returns the lesson, including updates from role changes and succession; leaveLive also puts
     * it into the result.
     */
    public LessonInfo getLessonInfo() {
        return lessonInfo;
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * Changes only the flag; choices already made from it during setup are not redone.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }
}
