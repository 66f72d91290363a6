/*
 * Plays a live lesson's video stream through an Agora media player and joins the lesson's
 * real-time messaging channel, whose name is the course code. initData reads the lesson from the
 * launching intent and sets roomId; initFragment then starts the player and joins the channel, so
 * it needs both values already set. Channel messages switch the shared muteAllChat flag, remove
 * this user from the lesson, or reopen the stream. Member events refresh a viewer count. leaveLive
 * leaves the channel, reports the user's status to the server and returns the lesson to the caller
 * as the activity result. A failed stream open starts a retry loop on mHandler that runs every 10
 * seconds until an open completes or the activity is destroyed.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.edu.pellazo.aicfe.liveandroid.MyApplication;
import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.base.AppManager;
import cn.edu.pellazo.aicfe.liveandroid.constant.Constants.LeaveLiveReason;
import cn.edu.pellazo.aicfe.liveandroid.constant.Constants.MsgWhat;
import cn.edu.pellazo.aicfe.liveandroid.constant.MessageType;
import cn.edu.pellazo.aicfe.liveandroid.constant.RequestCode;
import cn.edu.pellazo.aicfe.liveandroid.dialog.WithCheckboxDialog;
import cn.edu.pellazo.aicfe.liveandroid.entity.LessonInfo;
import cn.edu.pellazo.aicfe.liveandroid.entity.LiveChatEntity;
import cn.edu.pellazo.aicfe.liveandroid.entity.RtmMessageEntity;
import cn.edu.pellazo.aicfe.liveandroid.entity.UserInfo;
import cn.edu.pellazo.aicfe.liveandroid.entity.event.MemberStateEvent;
import cn.edu.pellazo.aicfe.liveandroid.entity.event.RtmChannelMemberEvent;
import cn.edu.pellazo.aicfe.liveandroid.entity.event.RtmConnectionStateChangedEvent;
import cn.edu.pellazo.aicfe.liveandroid.listener.callback.MembersCallback;
import cn.edu.pellazo.aicfe.liveandroid.net.ServiceGenerator;
import cn.edu.pellazo.aicfe.liveandroid.net.api.LessonApi;
import cn.edu.pellazo.aicfe.liveandroid.net.api.UserApi;
import cn.edu.pellazo.aicfe.liveandroid.ui.agora.AgoraRtmManager;
import cn.edu.pellazo.aicfe.liveandroid.ui.agora.CommonActivity;
import cn.edu.pellazo.aicfe.liveandroid.ui.lesson.LessonListManager;
import cn.edu.pellazo.aicfe.liveandroid.util.FilePathUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.LogUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.ToastUtil;

import io.agora.mediaplayer.AgoraMediaPlayerKit;
import io.agora.mediaplayer.Constants;
import io.agora.mediaplayer.MediaPlayerObserver;
import io.agora.mediaplayer.VideoFrameObserver;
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
 * 直播视频观看页面
 */
public class LiveVideoActivity extends CommonActivity {

    /**
     * Stays hidden until the first member list arrives in getMembers, which then fills it with the
     * viewer count.
     */
    @BindView(R.id.tv_member_count)
    TextView tvMemberCount;

    /**
     * Created in initMedia and released in onDestroy. It is null before initMedia runs, which is
     * why the retry handler and onDestroy check it first.
     */
    private AgoraMediaPlayerKit agoraMediaPlayerKit;

    /**
     * Set by message 120 and cleared by message 121 or by reset. updateRoleUI reads it to choose
     * the input hint and whether input is enabled. The early returns in onReceiveMessage use it so
     * that a repeated mute or unmute message does nothing.
     */
    public boolean muteAllChat = false;
    /**
     * Read from the "lesson_info" intent extra. If it stays null, initData finishes the activity.
     */
    private LessonInfo lessonInfo;

    /**
     * Launches with request code 1005. The caller receives the result intent that leaveLive
     * builds.
     */
    public static void startActivity(Activity activity, UserInfo mUser, LessonInfo lessonInfo) {
        Intent intent = new Intent(activity, LiveVideoActivity.class);
        intent.putExtra("user_info", mUser);
        intent.putExtra("lesson_info", lessonInfo);
        activity.startActivityForResult(intent, RequestCode.REQUEST_CODE_LIVE);
    }

    /**
     * Handles only message 2037. It reopens the lesson URL and schedules itself again 10 seconds
     * later. The loop ends when the player observer sees PLAYER_STATE_OPEN_COMPLETED and removes
     * the pending 2037, or when the lesson has no URL.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MsgWhat.MSG_REOPEN_VIDEO_URL) {
                // Returns without rescheduling, so a missing URL also ends the retry loop.
                if (lessonInfo == null || TextUtils.isEmpty(lessonInfo.getUrl())) {
                    return;
                }
                if (agoraMediaPlayerKit != null) {
                    LogUtil.e("LiveVideoPlayer MSG_REOPEN_VIDEO_URL:" + lessonInfo.getUrl());
                    LogUtil.e("LiveVideoPlayer agoraMediaPlayerKit.open=" + agoraMediaPlayerKit.open(lessonInfo.getUrl(), 0));
                }
                // Removing any queued 2037 before sending keeps at most one pending. For example,
                // a message 142 arriving during a failure retry does not create two parallel
                // loops.
                if (mHandler.hasMessages(MsgWhat.MSG_REOPEN_VIDEO_URL)) {
                    mHandler.removeMessages(MsgWhat.MSG_REOPEN_VIDEO_URL);
                }
                // Reschedules unconditionally, so reopening repeats every 10 seconds until an open
                // completes.
                mHandler.sendEmptyMessageDelayed(MsgWhat.MSG_REOPEN_VIDEO_URL, 10000);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * roomId becomes the course code only when one is present; otherwise it keeps the value set by
     * the superclass. A missing extra, or one that fails the cast (the exception is caught),
     * leaves lessonInfo null. The finally block then shows a toast and finishes the activity.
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
        // finishActivity does not stop this method, so this return is what keeps manageTime from
        // running on a null lesson.
        if (lessonInfo == null) {
            return;
        }
        // The second argument is true when the signed-in user's id equals the lesson's creator id.
        LessonListManager.getInstance()
                .manageTime(lessonInfo.getId(),
                        TextUtils.equals(MyApplication.getUserInfo().getId(), lessonInfo.getCreatorId()),
                        true);
    }

    /**
     * Shows the media frame instead of the pager. initMedia dereferences lessonInfo, so this must
     * run only after initData has found a lesson.
     */
    @Override
    public void initFragment() {
        flMedia.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
        initMedia();
        joinRtmChannel();
    }

    @Override
    public void initChat() {
        super.initChat();
        // Appends the room's stored chat history to listChat. A null or empty history is skipped,
        // and failures are ignored, so the chat simply starts empty.
        LiveUtil.getHistoryMsg(roomId, new LiveUtil.OnHistoryListener() {
            @Override
            public void onChatSuccess(List<LiveChatEntity> chatHistory) {
                if (chatHistory != null && chatHistory.size() > 0) {
                    listChat.addAll(chatHistory);
                    chatAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
            }
        });
    }

    /**
     * The observers are registered before open, so the OPEN_COMPLETED or FAILED state that the
     * open produces reaches mediaPlayerObserver. The SDK log is written under FilePathUtil's log
     * directory.
     */
    private void initMedia() {
        agoraMediaPlayerKit = new AgoraMediaPlayerKit(this);
        agoraMediaPlayerKit.setLogFile(FilePathUtil.getLogPath() + "/agorasdk.log");
        agoraMediaPlayerKit.registerPlayerObserver(mediaPlayerObserver);
        agoraMediaPlayerKit.registerVideoFrameObserver(videoFrameObserver);
        agoraMediaPlayerKit.setView(surfaceView);
        agoraMediaPlayerKit.setRenderMode(2);
        LogUtil.e("LiveVideoPlayer initMedia agoraMediaPlayerKit.open=" + agoraMediaPlayerKit.open(lessonInfo.getUrl(), 0));
    }

    /**
     * Drives playback from player states. When the open completes, it starts playing, hides the
     * waiting overlay and cancels any retry. When the player fails, it stops and schedules a
     * reopen. The other callbacks only log or do nothing.
     */
    private final MediaPlayerObserver mediaPlayerObserver = new MediaPlayerObserver() {
        @Override
        public void onPlayerStateChanged(Constants.MediaPlayerState state, Constants.MediaPlayerError error) {
            LogUtil.e("LiveVideoPlayer initMedia onPlayerStateChanged mediaPlayerState:" + state);
            LogUtil.e("LiveVideoPlayer initMedia onPlayerStateChanged mediaPlayerError:" + error);
            if (state.equals(Constants.MediaPlayerState.PLAYER_STATE_OPEN_COMPLETED)) {
                //视频url加载完成，可以播放视频
                agoraMediaPlayerKit.play();
                flWaiting.setVisibility(View.GONE);
                // Cancelling the pending 2037 here is what ends the retry loop after a successful
                // open.
                if (mHandler.hasMessages(MsgWhat.MSG_REOPEN_VIDEO_URL)) {
                    mHandler.removeMessages(MsgWhat.MSG_REOPEN_VIDEO_URL);
                }
            } else if (state.equals(Constants.MediaPlayerState.PLAYER_STATE_FAILED)) {
                //视频播放失败，需要重新加载
                agoraMediaPlayerKit.stop();
                // Schedules a retry only if none is queued, so repeated failure callbacks do not
                // stack retries.
                if (!mHandler.hasMessages(MsgWhat.MSG_REOPEN_VIDEO_URL)) {
                    mHandler.sendEmptyMessageDelayed(MsgWhat.MSG_REOPEN_VIDEO_URL, 10000);
                }
            }
        }

        @Override
        public void onMetaData(Constants.MediaPlayerMetadataType mediaPlayerMetadataType, byte[] bytes) {
            LogUtil.e("LiveVideoPlayer initMedia onMetaData mediaPlayerMetadataType=" + mediaPlayerMetadataType);
        }

        @Override
        public void onPlayBufferUpdated(long l) {

        }

        @Override
        public void onPreloadEvent(String s, Constants.MediaPlayerPreloadEvent mediaPlayerPreloadEvent) {

        }

        @Override
        public void onPlayerEvent(Constants.MediaPlayerEvent mediaPlayerEvent) {

        }

        @Override
        public void onPositionChanged(long l) {

        }
    };


    /**
     * Receives decoded frames but does nothing with them.
     */
    private final VideoFrameObserver videoFrameObserver = videoFrame -> {
    };

    /**
     * With an empty roomId, it shows a toast and never joins. When the join succeeds, or fails
     * with error code 6, message 2036 goes to the inherited handler after 1 second. Any other
     * error shows its description in a toast.
     */
    private void joinRtmChannel() {
        if (TextUtils.isEmpty(roomId)) {
            ToastUtil.getInstance().showToast("获取课程信息失败，请重试。");
            return;
        }
        AgoraRtmManager.getInstance().createOrJoinRtmChannel(mContext, roomId, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                // Skips posting once the activity is closing, so no message is queued for a page
                // that is going away.
                if (mActivity.isFinishing() || mActivity.isDestroyed()) {
                    return;
                }
                // The hasMessages check keeps at most one 2036 pending.
                if (handler != null && !handler.hasMessages(MsgWhat.MSG_GET_RTM_MEMBER)) {
                    handler.sendEmptyMessageDelayed(MsgWhat.MSG_GET_RTM_MEMBER, 1000);
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                if (errorInfo.getErrorCode() == 6) {
                    if (mActivity.isFinishing() || mActivity.isDestroyed()) {
                        return;
                    }
                    if (handler != null && !handler.hasMessages(MsgWhat.MSG_GET_RTM_MEMBER)) {
                        handler.sendEmptyMessageDelayed(MsgWhat.MSG_GET_RTM_MEMBER, 1000);
                    }
                } else {
                    ToastUtil.getInstance().showToast("加入实时消息频道失败 " + errorInfo.getErrorDescription());
                }

            }
        });
    }

    @Override
    public void pageSelected(int position) {
        super.pageSelected(position);
    }

    /**
     * Hides the management and media controls, labels the end button as exit, and clears the
     * input. The input hint and enabled state follow muteAllChat.
     */
    @Override
    public void updateRoleUI() {
        super.updateRoleUI();
        tvManager.setVisibility(View.GONE);
        tvEnd.setText("退出");
        etTalk.setText("");
        etTalk.setHint(muteAllChat ? "全体禁言中" : "我要发言");
        etTalk.setEnabled(!muteAllChat);
        tvAudio.setVisibility(View.GONE);
        tvVideo.setVisibility(View.GONE);
        tvBoard.setVisibility(View.GONE);
        setMenuEnable(true);
    }

    @Override
    public void setMenu(boolean isMenu) {
        super.setMenu(isMenu);
        if (isMenu) {
            rlBottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When enabled, the bottom bar copies the top bar's visibility, so a hidden top bar also hides
     * the bottom. When disabled, the bottom bar is always hidden.
     */
    public void setMenuEnable(boolean isEnable) {
        rlBottom.setVisibility(isEnable ? rlTop.getVisibility() : View.GONE);
    }

    @Override
    public void setChatMode(boolean showChatMode) {
        // isChatMode is read after super.setChatMode, so it already reflects showChatMode. llAsk
        // is null-checked before use.
        super.setChatMode(showChatMode);
        if (llAsk != null) {
            llAsk.setVisibility(isChatMode ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Every handled type and every unknown type still reaches super.onReceiveMessage at the end.
     * Only a repeated 120 or 121 returns early and skips it.
     */
    @Override
    public void onReceiveMessage(RtmMessageEntity mRtmMessage) {
        if (mRtmMessage == null) {
            return;
        }
        switch (mRtmMessage.getMsgType()) {
            case MessageType.MUTE_ALL_SEND:   // 全体禁言
                if (muteAllChat) {
                    return;
                }
                muteAllChat = true;
                // Managers keep their input unchanged; only other users have their input cleared
                // and disabled.
                if (!LiveUtil.isManager(lessonInfo, mUser)) {
                    etTalk.setText("");
                    etTalk.setHint("全体禁言中");
                    etTalk.setEnabled(false);
                    ToastUtil.getInstance().showToast(R.string.live_mute_chat_all_receive);
                }
                break;
            case MessageType.OPEN_ALL_SEND: // 解除全体禁言
                if (!muteAllChat) {
                    return;
                }
                muteAllChat = false;
                if (!LiveUtil.isManager(lessonInfo, mUser)) {
                    etTalk.setText("");
                    etTalk.setHint("我要发言");
                    etTalk.setEnabled(true);
                    ToastUtil.getInstance().showToast(R.string.live_chat_all_receive);
                }
                break;
            case MessageType.KICK_OUT:            // 踢出课堂
                // Acts only when the target peer's uid equals this user's uid. Message 2014 goes
                // to the inherited handler 1 second later, after the centered notice is shown.
                if (mRtmMessage.getPeerInfo() != null && mRtmMessage.getPeerInfo().getUid() == mUser.getUid()) {
                    ToastUtil.getInstance().showCenterMessage(R.string.live_manage_kick_out);
                    handler.sendEmptyMessageDelayed(MsgWhat.MSG_LIVE_KICK_OUT, 1000);
                }
                break;
            case MessageType.KICK_OUT_FOREVER:        // 屏蔽用户
                // Same uid check as the kick-out case, but it posts 2015 instead.
                if (mRtmMessage.getPeerInfo() != null && mRtmMessage.getPeerInfo().getUid() == mUser.getUid()) {
                    ToastUtil.getInstance().showCenterMessage(R.string.live_manage_kick_out_forever);
                    handler.sendEmptyMessageDelayed(MsgWhat.MSG_LIVE_KICK_OUT_FOREVER, 1000);
                }
                break;
            case MessageType.PULL_STREAM:        // 重新打开视频地址
                // An immediate 2037 reopens the stream. The handler then keeps retrying every 10
                // seconds until an open completes.
                mHandler.sendEmptyMessage(MsgWhat.MSG_REOPEN_VIDEO_URL);
                break;


        }
        super.onReceiveMessage(mRtmMessage);

    }


    /**
     * Runs on the main thread through EventBus. Join and leave events are reposted as
     * MemberStateEvent with code 152 for join and 153 for leave. Users with room role 1101 also
     * refresh the member list. When the lesson's main user leaves, it shows a toast and calls
     * reset.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMemberMessage(RtmChannelMemberEvent event) {
        LogUtil.eJson("onMemberMessage event:", event);
        if (event == null) {
            return;
        }
        if (TextUtils.equals("join", event.getState()) ||
                TextUtils.equals("left", event.getState())) {
            EventBus.getDefault().post(new MemberStateEvent(event.getMember().getUserId(),
                    TextUtils.equals("join", event.getState()) ? MessageType.USER_JOIN : MessageType.USER_LEFT));
            if (mUser.getRoomRole() == MessageType.RoleType.MAIN_SPEAKER) {
                getMembers();
            }
            if (TextUtils.equals("left", event.getState()) &&
                    event.getMember() != null && !TextUtils.isEmpty(event.getMember().getUserId())) {
                LogUtil.e("onMemberMessage isMainUser:" + (lessonInfo.getMainUser() != null && TextUtils.equals(event.getMember().getUserId(), lessonInfo.getMainUser().getId())));
                if (lessonInfo.getMainUser() != null && TextUtils.equals(event.getMember().getUserId(), lessonInfo.getMainUser().getId())) {
                    //主讲人离开时提示并重置禁言状态
                    ToastUtil.getInstance().showToast(R.string.live_teacher_error_leave);
                    LogUtil.e("onMemberMessage isMainUser: PEER_OFFLINE");
                    reset();
                }
            }
        }
    }


    /**
     * Clears the mute flag and re-enables input for non-managers, like message 121 but without a
     * toast.
     */
    private void reset() {
        muteAllChat = false;
        if (!LiveUtil.isManager(lessonInfo, mUser)) {
            etTalk.setText("");
            etTalk.setHint("我要发言");
            etTalk.setEnabled(true);
        }
    }

    /**
     * 发送用户状态
     */
    private void sendStatusToServer(int uid, String status) {
        LogUtil.e("LiveVideoActivity sendStatusToServer uid=@ status=@", uid, status);
        // The request is enqueued asynchronously. Both its response and its failure are only
        // logged, so callers such as leaveLive continue without waiting.
        ServiceGenerator.createService(LessonApi.class)
                .setRoomMemberStatus(roomId, String.valueOf(uid), status)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        LogUtil.e("LiveVideoActivity sendStatusToServer onResponse");
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        LogUtil.e("LiveVideoActivity sendStatusToServer onFailure");
                    }
                });
    }

    /**
     * Success, failure and a non-null member list each queue 2036 on the inherited handler 30
     * seconds later, unless one is pending or the activity is closing. The count shows
     * members.size(); for example, 25 ids give "当前观课人数：25". A null list leaves the count
     * unchanged.
     */
    @Override
    public void getMembers() {
        LogUtil.e("LiveVideoActivity getMembers");
        AgoraRtmManager.getInstance().getMembers(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                if (!mActivity.isFinishing() && !mActivity.isDestroyed()
                        && handler != null && !handler.hasMessages(MsgWhat.MSG_GET_RTM_MEMBER)) {
                    handler.sendEmptyMessageDelayed(MsgWhat.MSG_GET_RTM_MEMBER, 30 * 1000);
                }
                LogUtil.e("LiveVideoActivity getMembers onSuccess");

            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtil.e("LiveVideoActivity getMembers onFailure errorMsg:" + errorInfo.getErrorDescription());
                if (mActivity.isFinishing() || mActivity.isDestroyed()) {
                    return;
                }
                if (handler != null && !handler.hasMessages(MsgWhat.MSG_GET_RTM_MEMBER)) {
                    handler.sendEmptyMessageDelayed(MsgWhat.MSG_GET_RTM_MEMBER, 30 * 1000);
                }
            }
        }, new MembersCallback() {
            @Override
            public void onMembers(List<String> members) {
                if (members != null) {
                    if (!mActivity.isFinishing() && !mActivity.isDestroyed()
                            && handler != null && !handler.hasMessages(MsgWhat.MSG_GET_RTM_MEMBER)) {
                        handler.sendEmptyMessageDelayed(MsgWhat.MSG_GET_RTM_MEMBER, 30 * 1000);
                        LogUtil.e("LiveVideoActivity getMembers onMembers handler delay");
                    }
                    // 成员列表在RTM线程返回，界面在主线程更新
                    runOnUiThread(() -> {
                        tvMemberCount.setText("当前观课人数：" + members.size());
                        LogUtil.e("LiveVideoActivity getMembers onMembers tvMemberCount setText");
                        tvMemberCount.setVisibility(View.VISIBLE);
                        LogUtil.e("LiveVideoActivity getMembers onMembers tvMemberCount setVisibility");
                    });
                }
            }
        });
    }

    /**
     * State 5 shows a toast and reports the conflict to the server, ignoring the reply. For room
     * role 1101 it also broadcasts message type 115, posts 2034 after 1 second and finishes all
     * activities after 3000 ms. State 4 shows the disconnect banner, state 3 hides it, and other
     * states are ignored.
     */
    @Override
    public void onRtmConnection(RtmConnectionStateChangedEvent event) {
        if (event != null) {
            if (event.getState() == 5) {
                // 远端登录
                ToastUtil.getInstance().showToast(R.string.rtm_remote_login);
                ServiceGenerator.createService(UserApi.class)
                        .loginConflict()
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {

                            }
                        });
                if (mUser.getRoomRole() == MessageType.RoleType.MAIN_SPEAKER) {
                    AgoraRtmManager.getInstance()
                            .sendChannelMessage(this,
                                    roomId,
                                    new RtmMessageEntity(mUser, MessageType.DISMISS),
                                    null);
                    handler.sendEmptyMessageDelayed(MsgWhat.MSG_LIVE_MAIN_ABORTED, 1000);
                    finishAllActivity(3000);
                }
            } else if (event.getState() == 4) {
                // 断开
                tvRtmDisconnect.setVisibility(View.VISIBLE);
            } else if (event.getState() == 3) {
                tvRtmDisconnect.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Confirming shows a loading dialog and posts 2007 to the inherited handler after 1 second.
     * The checkbox value passed to the listener is not used.
     */
    @Override
    public void showDialog() {
        super.showDialog();
        WithCheckboxDialog dialog = new WithCheckboxDialog(this);
        LogUtil.e("LiveVideoActivity showDialog");
        LogUtil.e("LiveVideoActivity showDialog 参与者");
        dialog.setTitle("您确定退出课程吗？");
        dialog.setLeft("取消");
        dialog.setRight("退出课程");
        dialog.setListener(checked -> {
            showLoadingDialog();
            LogUtil.e("LiveVideoActivity showDialog 参与者 确认退出");
            handler.sendEmptyMessageDelayed(MsgWhat.MSG_LIVE_LEAVE, 1000);
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    /**
     * Reason 8 is recorded as is_aborted and then treated as reason 1. For example, 8 becomes
     * leave_live_reason 1 with status "none". Reason 3 reports "kick_out_forever". Every other
     * reason reports "none", and reason 5 also shows the finish toast. The result reuses the
     * launching intent, so its original extras remain and lesson_info is written again.
     */
    @Override
    public void leaveLive(int reason) {
        super.leaveLive(reason);
        LogUtil.e("LiveVideoActivity leaveLive reason=" + reason);
        showLoadingDialog();
        Intent intent = getIntent();
        if (reason == LeaveLiveReason.LIVE_MAIN_ABORTED) {
            intent.putExtra("is_aborted", true);
            reason = LeaveLiveReason.OUT_SELF;
        }
        intent.putExtra("leave_live_reason", reason);
        // 当前是否是主讲人
        intent.putExtra("is_main_speaker", LiveUtil.isMainSpeaker(lessonInfo, mUser));
        intent.putExtra("lesson_info", getLessonInfo());
        // The result is set before finishActivity, so the caller that used request code 1005
        // receives it.
        setResult(RESULT_OK, intent);
        if (reason != LeaveLiveReason.KICK_OUT_FOREVER) {
            LogUtil.e("LiveVideoActivity leaveLive reason != Constants.LeaveLiveReason.KICK_OUT_FOREVER");
            if (reason == LeaveLiveReason.FINISH) {
                LogUtil.e("LiveVideoActivity leaveLive reason != Constants.LeaveLiveReason.FINISH");
                ToastUtil.getInstance().showToast(R.string.live_finish);
            }
            // 如果不是被屏蔽 状态为 none（主动退出、系统退出）
            sendStatusToServer(mUser.getUid(), "none");
        } else {
            LogUtil.e("LiveVideoActivity leaveLive reason == Constants.LeaveLiveReason.KICK_OUT_FOREVER");
            // 如果是被屏蔽 状态为 kick_out_forever
            sendStatusToServer(mUser.getUid(), "kick_out_forever");
        }
        AgoraRtmManager.getInstance().leaveChannel(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                LogUtil.e("LiveVideoActivity leaveChannel onSuccess");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtil.e("LiveVideoActivity leaveChannel onFailure");
            }
        });
        // The loading dialog is dismissed right away, because the status request is asynchronous
        // and not awaited.
        dismissLoadingDialog(false);
        AppManager.getAppManager().finishActivity();
    }

    @Override
    public void roomClosed() {
        super.roomClosed();
    }


    /**
     * Returns null only when initData failed to read a lesson and finished the activity.
     */
    public LessonInfo getLessonInfo() {
        return this.lessonInfo;
    }

    /**
     * Ends the retry loop, then stops the player, removes both observers and destroys it. The
     * null check covers an activity that finished before initMedia ran.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(MsgWhat.MSG_REOPEN_VIDEO_URL);
        if (agoraMediaPlayerKit != null) {
            agoraMediaPlayerKit.stop();
            agoraMediaPlayerKit.unregisterPlayerObserver(this.mediaPlayerObserver);
            agoraMediaPlayerKit.unregisterVideoFrameObserver(this.videoFrameObserver);
            agoraMediaPlayerKit.destroy();
        }
    }
}
