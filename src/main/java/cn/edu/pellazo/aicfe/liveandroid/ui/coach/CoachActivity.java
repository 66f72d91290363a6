/*
 * Runs a one-to-one coaching session between the signed-in user (mUser, from the base class) and
 * the other party, using a swipeable pager of screen-share, live video and whiteboard pages.
 * Launch extras carry the room, creator flag, duration and guide id. initData reads them, reports
 * the session start, watches the other party's online status and fetches a tip, after which the
 * creator starts recording. RTM channel messages, EventBus events and button clicks then switch
 * pages, answer status queries and toggle audio, video and the whiteboard. Ending goes through
 * finishGuide or leaveLive: these stop recording, leave the whiteboard and channel, report the
 * session end and close the activity.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.coach;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.edu.pellazo.aicfe.liveandroid.MyApplication;
import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.base.AppManager;
import cn.edu.pellazo.aicfe.liveandroid.base.BaseResult;
import cn.edu.pellazo.aicfe.liveandroid.constant.Constants;
import cn.edu.pellazo.aicfe.liveandroid.constant.MessageType;
import cn.edu.pellazo.aicfe.liveandroid.constant.RequestCode;
import cn.edu.pellazo.aicfe.liveandroid.dialog.NormalDialog;
import cn.edu.pellazo.aicfe.liveandroid.dialog.SafeDialogOper;
import cn.edu.pellazo.aicfe.liveandroid.dialog.WithCheckboxDialog;
import cn.edu.pellazo.aicfe.liveandroid.entity.RtmMessageEntity;
import cn.edu.pellazo.aicfe.liveandroid.entity.UserInfo;
import cn.edu.pellazo.aicfe.liveandroid.entity.event.InvitationEvent;
import cn.edu.pellazo.aicfe.liveandroid.entity.event.RtmChannelMemberEvent;
import cn.edu.pellazo.aicfe.liveandroid.entity.event.RtmConnectionStateChangedEvent;
import cn.edu.pellazo.aicfe.liveandroid.entity.event.SubscribePeersOnlineStatusEvent;
import cn.edu.pellazo.aicfe.liveandroid.entity.ptr.LogUserActionBody;
import cn.edu.pellazo.aicfe.liveandroid.net.ServiceGenerator;
import cn.edu.pellazo.aicfe.liveandroid.net.api.LessonApi;
import cn.edu.pellazo.aicfe.liveandroid.net.api.PtrApi;
import cn.edu.pellazo.aicfe.liveandroid.net.api.UserApi;
import cn.edu.pellazo.aicfe.liveandroid.ui.agora.AgoraRtmManager;
import cn.edu.pellazo.aicfe.liveandroid.ui.agora.CommonActivity;
import cn.edu.pellazo.aicfe.liveandroid.ui.lesson.LessonListManager;
import cn.edu.pellazo.aicfe.liveandroid.ui.live.Live2Fragment;
import cn.edu.pellazo.aicfe.liveandroid.ui.live.LiveRecordingManager;
import cn.edu.pellazo.aicfe.liveandroid.ui.live.LiveShareFragment;
import cn.edu.pellazo.aicfe.liveandroid.ui.live.WhiteBoardFragment;
import cn.edu.pellazo.aicfe.liveandroid.util.ClickUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.LogUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.ToastUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.UsersLogUtil;

import java.util.HashSet;
import java.util.Set;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CoachActivity extends CommonActivity {

    /**
     * The other participant. Together with isCreator, it decides which user id is reported to
     * LessonListManager and who is addressed in direct replies.
     */
    private UserInfo uUser;
    private boolean isCreator = false;
    /**
     * Set in initData from the launch extra, or to an empty string when the extra is absent; sent
     * with finishGuide and the whiteboard action logs.
     */
    private String guideId;

    private Live2Fragment liveFragment;
    private WhiteBoardFragment boardFragment;
    private LiveShareFragment liveShareFragment;

    private NormalDialog normalDialog;
    private WithCheckboxDialog leaveDialog;
    /**
     * Set when the user confirms the close-share dialog, so that closeShare replays the whiteboard
     * click once sharing ends; every whiteboard click clears it.
     */
    private boolean waitOpenBoard = false;

    /**
     * Logging sits in its own try so a logging failure never blocks the launch. When object is
     * null no room extra is written, so initData finds an empty roomId and closes the activity.
     * The caller receives the result under request code 1006.
     */
    public static void startActivity(Activity activity, UserInfo mUser, UserInfo uUser,
                                     CoachIntent.IntentObject object) {
        try {
            LogUtil.eJson("CoachActivity startActivity mUser:", mUser);
            LogUtil.eJson("CoachActivity startActivity uUser:", uUser);
            LogUtil.eJson("CoachActivity startActivity object:", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(activity, CoachActivity.class);
        intent.putExtra("user_info", mUser);
        intent.putExtra("other_user_info", uUser);
        if (object != null) {
            // Writes an empty string rather than null, so initData's emptiness checks see one
            // consistent value.
            intent.putExtra("room_id", !TextUtils.isEmpty(object.getRoomId()) ? object.getRoomId() : "");
            intent.putExtra("creator", object.isCreator());
            intent.putExtra("duration", object.getDuration());
            intent.putExtra("guide_id", !TextUtils.isEmpty(object.getGuideId()) ? object.getGuideId() : "");
        }
        activity.startActivityForResult(intent, RequestCode.REQUEST_CODE_COACH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posts an InvitationEvent carrying "start" to EventBus subscribers each time the activity
        // is created, recreation included.
        EventBus.getDefault().post(new InvitationEvent("start"));
    }

    @Override
    public void initData() {
        super.initData();
        // If reading extras or the coaching report throws, the fields keep their defaults and the
        // null and empty checks below still run.
        try {
            uUser = (UserInfo) getIntent().getSerializableExtra("other_user_info");
            roomId = getIntent().getStringExtra("room_id");
            isCreator = getIntent().getBooleanExtra("creator", false);
            // The default of -1 means that without a duration extra no timers are scheduled; a
            // duration of 0 is still accepted.
            long duration = getIntent().getLongExtra("duration", -1);
            if (duration >= 0) {
                // 结束前五分钟提醒，到时结束
                handler.sendEmptyMessageDelayed(MyHandler.MSG_LIVE_MONEY, duration - 300000L);
                handler.sendEmptyMessageDelayed(MyHandler.MSG_LIVE_PLAY_END, duration);
            }
            guideId = TextUtils.isEmpty(getIntent().getStringExtra("guide_id")) ? "" : getIntent().getStringExtra("guide_id");
            // A creator reports uUser's id and a non-creator reports its own id, so the reported
            // id is always the non-creator's. leaveLive repeats this rule.
            String userId = "";
            if (isCreator) {
                if (uUser != null && !TextUtils.isEmpty(uUser.getId())) {
                    userId = uUser.getId();
                }
            } else {
                if (mUser != null && !TextUtils.isEmpty(mUser.getId())) {
                    userId = mUser.getId();
                }
            }

            LogUtil.e("CoachActivity start coaching");
            LessonListManager.getInstance().coaching(guideId, true, roomId, userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These checks run after the try block, so missing data still closes the activity with a
        // toast. The return also skips the peer subscription and the tip request.
        if (uUser == null) {
            ToastUtil.getInstance().showToast("用户信息不完整，请重新获取。");
            AppManager.getAppManager().finishActivity();
            return;
        }
        if (TextUtils.isEmpty(roomId)) {
            ToastUtil.getInstance().showToast("房间信息不完整，请重新获取。");
            AppManager.getAppManager().finishActivity();
            return;
        }
        // 监听对方状态
        if (!TextUtils.isEmpty(uUser.getId())) {
            Set<String> set = new HashSet<>();
            set.add(uUser.getId());
            AgoraRtmManager.getInstance().subscribePeersOnlineStatus(set);
        }
        getLiveTip();
    }

    /**
     * Requests content type 10 for the creator and 11 otherwise. Every outcome leads the creator
     * to create the recording manager exactly once: empty content, HTTP error, network failure, or
     * acknowledging the tip dialog. The recordingManager == null guard stops a second manager from
     * being created.
     */
    private void getLiveTip() {
        int contentType = Constants.RoomContentId.ONE_TO_ONE_LIVE_TIP;
        if (isCreator) {
            contentType = Constants.RoomContentId.ONE_TO_ONE_LIVE_TIP_MAIN;
        }
        ServiceGenerator.createPtrService(LessonApi.class).getRoomContent(contentType)
                .enqueue(new Callback<BaseResult>() {
                    @Override
                    public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                        // The dialog is shown only for a successful response with non-empty
                        // content; anything else counts as having no tip.
                        if (response.isSuccessful() && response.body() != null && !TextUtils.isEmpty(response.body().getContent())) {
                            showLiveTipDialog(response.body().getContent());
                        } else {
                            // 如果没有数据，直接开始上课
                            if (isCreator && recordingManager == null) {
                                recordingManager = new LiveRecordingManager(mContext, roomId, recordingListener);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResult> call, Throwable t) {
                        LogUtil.e("failure");
                        if (isCreator && recordingManager == null) {
                            recordingManager = new LiveRecordingManager(mContext, roomId, recordingListener);
                        }
                    }
                });
    }

    /**
     * 展示上课提示弹框
     */
    private void showLiveTipDialog(String msg) {
        // Repeats getLiveTip's empty check, so a direct caller with empty text still starts
        // recording instead of showing an empty dialog.
        if (TextUtils.isEmpty(msg)) {
            if (isCreator && recordingManager == null) {
                recordingManager = new LiveRecordingManager(mContext, roomId, recordingListener);
            }
            return;
        }

        // The dialog is built once and reused. Because it cannot be cancelled and offers only a
        // centre button, the creator's recording starts only after the tip is acknowledged.
        if (normalDialog == null) {
            NormalDialog.Builder builder = new NormalDialog.Builder(mContext);
            builder.setCenter("知道了");
            builder.setCancelable(false);
            builder.setContent(msg);
            builder.setListener(new NormalDialog.OnNormalListener() {
                @Override
                public void onLeft() {

                }

                @Override
                public void onRight() {

                }

                @Override
                public void onCenter() {
                    if (isCreator && recordingManager == null) {
                        recordingManager = new LiveRecordingManager(mContext, roomId, recordingListener);
                    }
                }
            });
            normalDialog = builder.create();
        }
        // Avoids showing the same dialog twice when the method runs again while the dialog is
        // still visible.
        if (!normalDialog.isShowing()) {
            SafeDialogOper.safeShowDialog(normalDialog);
        }
    }

    /**
     * Hides the single media frame and uses the pager. Pages are added in the order share (0),
     * live (1), board (2), and setCurrentItem(1) asks for the live page by that order. Later
     * navigation looks pages up with indexOf.
     */
    @Override
    public void initFragment() {
        viewPager.setVisibility(View.VISIBLE);
        flMedia.setVisibility(View.GONE);

        liveFragment = Live2Fragment.getInstance(Constants.LiveType.COACH);
        boardFragment = WhiteBoardFragment.getInstance(Constants.LiveType.COACH);
        liveShareFragment = LiveShareFragment.getInstance(Constants.LiveType.COACH);
        // The callback is registered before the first manual call, which sets the initial
        // whiteboard button state with board disconnected.
        boardFragment.setOnUpdate(onUpdate);
        onUpdate.onUpdateBoardUI(false);
        listFragment.add(liveShareFragment);
        listFragment.add(liveFragment);
        listFragment.add(boardFragment);
        viewPager.setCurrentItem(1);
        super.initFragment();
    }

    /**
     * Refreshes the switch button's visibility and label on every page change, whether from a
     * swipe or a setCurrentItem call.
     */
    @Override
    public void pageSelected(int position) {
        super.pageSelected(position);
        setViewPagerScroll(position);
    }

    /**
     * Starts with audio on, with icon and label to match. enableAudio is the same flag that the
     * tv_audio click toggles and that the reply to message 135 reports.
     */
    @Override
    public void initChat() {
        super.initChat();
        tvAudio.setCompoundDrawables(null, ContextCompat.getDrawable(mContext, R.mipmap.icon_live_voice_on), null, null);
        tvAudio.setText("静音");
        enableAudio = true;
        tvVideo.setVisibility(View.VISIBLE);
        tvAudio.setVisibility(View.VISIBLE);
    }

    /**
     * In this screen the end button reads "结束" and the manager button is always hidden, whatever
     * the base class set.
     */
    @Override
    public void updateRoleUI() {
        super.updateRoleUI();
        tvEnd.setText("结束");
        tvManager.setVisibility(View.GONE);
    }

    /**
     * 对方在线状态有变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPeersOnlineStatusChanged(SubscribePeersOnlineStatusEvent event) {
        // Only the other party's entry counts. A status value of 2 for that id posts handler
        // message MSG_PEER_OFFLINE; all other values and ids are ignored.
        if (event != null && event.getMap() != null && uUser != null && !TextUtils.isEmpty(uUser.getId())) {
            if (event.getMap().containsKey(uUser.getId())) {
                if (event.getMap().get(uUser.getId()) == 2) {
                    handler.sendEmptyMessage(MyHandler.MSG_PEER_OFFLINE);
                }
            }
        }
    }

    /**
     * Any "left" member state ends the session, no matter which member it concerns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMemberMessage(RtmChannelMemberEvent event) {
        if (event != null) {
            if (TextUtils.equals("left", event.getState())) {
                toast("课程已结束");
                finishGuide();
            }
        }
    }

    /**
     * Shows the loading dialog and reports the end for guideId. Success, HTTP error and network
     * failure all post MSG_LIVE_LEAVE, so the server result affects only the log. It is called when
     * a member leaves and when the leave dialog is confirmed.
     */
    private void finishGuide() {
        showLoadingDialog();
        ServiceGenerator.createPtrService(PtrApi.class).finishGuide(guideId)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            LogUtil.e("finishGuide success:" + response.body());
                        } else {
                            LogUtil.e("finishGuide response.fail:" + response.body());
                        }
                        handler.sendEmptyMessage(MyHandler.MSG_LIVE_LEAVE);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        LogUtil.e("finishGuide changeStatus onFailure:");
                        handler.sendEmptyMessage(MyHandler.MSG_LIVE_LEAVE);
                    }
                });
    }

    @Override
    public void onReceiveMessage(RtmMessageEntity msg) {
        if (msg != null) {
            switch (msg.getMsgType()) {
                case MessageType.WHITE_STATES:
                    // The local declared here stays in scope for the whole switch, so later cases
                    // assign it without declaring it again.
                    RtmMessageEntity message = new RtmMessageEntity(mUser, boardFragment != null && boardFragment.isWhiteEnable() ? MessageType.WHITE_STATES_ON : MessageType.WHITE_STATES_OFF);
                    AgoraRtmManager.getInstance().sendChannelMessage(this, roomId, message, null);
                    break;
                case MessageType.WHITE_BOARD_ALREADY:
                    boardFragment.whiteboardGet();
                    break;
                // Types 132 and 138 get the same video-status reply: 133 when video is on and the
                // live fragment exists, 134 otherwise.
                case MessageType.VIDEO_STATE:
                    // 发送视频状态
                    message = new RtmMessageEntity(mUser, (liveFragment != null && enableVideo) ?
                            MessageType.VIDEO_STATE_ON : MessageType.VIDEO_STATE_OFF);
                    AgoraRtmManager.getInstance().sendChannelMessage(this, roomId, message, null);
                    break;
                case MessageType.AUDIO_STATE:
                    // 发送语音状态
                    message = new RtmMessageEntity(mUser, (liveFragment != null && enableAudio) ?
                            MessageType.AUDIO_STATE_ON : MessageType.AUDIO_STATE_OFF);
                    AgoraRtmManager.getInstance().sendChannelMessage(this, roomId, message, null);
                    break;
                case MessageType.SHARE_VIDEO_STATES:
                    // 发送视频状态
                    message = new RtmMessageEntity(mUser, (liveFragment != null && enableVideo) ?
                            MessageType.VIDEO_STATE_ON : MessageType.VIDEO_STATE_OFF);
                    AgoraRtmManager.getInstance().sendChannelMessage(this, roomId, message, null);
                    break;
                // Joins the whiteboard only when not already connected. The pager moves to the
                // board only while the live fragment is neither pushing nor waiting to push;
                // otherwise the current page stays.
                case MessageType.WHITE_BOARD_CONNECT:
                    if (!boardFragment.isConnect()) {
                        boardFragment.joinRoom();
                        boardFragment.setShow(true);
                        if (!liveFragment.isPush() && !liveFragment.isWaitForPush()) {
                            viewPager.setCurrentItem(listFragment.indexOf(boardFragment));
                        }
                    }
                    break;
                // Disconnects the board and always returns to the live page.
                case MessageType.WHITE_BOARD_DISCONNECT:
                    if (boardFragment.isConnect()) {
                        boardFragment.setConnect(false);
                    }
                    viewPager.setCurrentItem(listFragment.indexOf(liveFragment));
                    break;
                // Unlike the other replies, this one carries the sender's user info from the
                // received message.
                case MessageType.APPLY_OPEN_SHARE:
                    message = new RtmMessageEntity(mUser, msg.getUserInfo(),
                            MessageType.AGREE_SHARE_APPLY);
                    AgoraRtmManager.getInstance().sendChannelMessage(mContext, roomId, message, null);
                    break;
                // Every other message type goes to the live fragment.
                default:
                    liveFragment.onReceiveMessage(msg);
                    break;
            }
        }
        super.onReceiveMessage(msg);
    }

    /**
     * Acts only while sharing is not yet connected. When the live fragment is pushing or waiting
     * to push, the page stays put and only the switch button is refreshed.
     */
    public void openShare(int remoteUid) {
        if (!liveShareFragment.isConnect()) {
            liveShareFragment.setRemoteUid(remoteUid);
            if (!liveFragment.isPush() && !liveFragment.isWaitForPush()) {
                viewPager.setCurrentItem(listFragment.indexOf(liveShareFragment));
            } else {
                setViewPagerScroll(viewPager.getCurrentItem());
            }
        }
    }

    @Override
    public void closeShare() {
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

    @Override
    public void onViewClicked(View v) {
        super.onViewClicked(v);
        switch (v.getId()) {
            // Toggles between the live page and whichever secondary page is active, with the
            // whiteboard taking precedence over sharing. The label names the page that the next
            // tap leads to. With neither active, the button hides and the pager returns to live.
            case R.id.ll_change:
                if (llChange.getVisibility() == View.VISIBLE) {
                    if (boardFragment.isShow()) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() == listFragment.indexOf(boardFragment)
                                ? listFragment.indexOf(liveFragment) : listFragment.indexOf(boardFragment));
                        tvChange.setText(viewPager.getCurrentItem() == listFragment.indexOf(liveFragment) ?
                                "切换至白板" : "切换至视频");
                    } else if (liveShareFragment.isConnect()) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() == listFragment.indexOf(liveShareFragment)
                                ? listFragment.indexOf(liveFragment) : listFragment.indexOf(liveShareFragment));
                        tvChange.setText(viewPager.getCurrentItem() == listFragment.indexOf(liveFragment) ?
                                "切换至屏幕共享" : "切换至视频");
                    } else {
                        llChange.setVisibility(View.GONE);
                        viewPager.setCurrentItem(listFragment.indexOf(liveFragment));
                    }
                }
                break;
            // Flips the same enableAudio flag reported in reply to message 135 and applies it to
            // the live fragment's local audio.
            case R.id.tv_audio:
                resetMsgHideMenu();
                enableAudio = !enableAudio;
                tvAudio.setCompoundDrawables(null, ContextCompat.getDrawable(mContext, enableAudio ?
                        R.mipmap.icon_live_voice_on : R.mipmap.icon_live_voice_off), null, null);
                tvAudio.setText(enableAudio ? "静音" : "解除静音");
                liveFragment.setLocalAudioEnable(enableAudio);
                break;
            // Flips enableVideo, which the replies to messages 132 and 138 report, and applies it
            // to the live fragment's local video.
            case R.id.tv_video:
                resetMsgHideMenu();
                enableVideo = !enableVideo;
                tvVideo.setCompoundDrawables(null, ContextCompat.getDrawable(mContext, enableVideo ?
                        R.mipmap.icon_live_video_on : R.mipmap.icon_live_video_off), null, null);
                tvVideo.setText(enableVideo ? R.string.live_video_end : R.string.live_video);
                liveFragment.setLocalVideoEnable(enableVideo);
                break;
            // ClickUtil's "click_board" key drops rapid repeat taps. For a non-creator the button
            // closes or opens the board; for a creator it only switches pages or rejoins a board
            // that is shown. A creator whose board is not shown gets no action.
            case R.id.tv_board:
                if (ClickUtil.isDoubleClick("click_board")) {
                    return;
                }
                waitOpenBoard = false;
                resetMsgHideMenu();
                if (!isCreator && boardFragment.isConnect()) {
                    boardFragment.setConnect(false);
                    // Type 141 is the same message handled in onReceiveMessage, so the other side
                    // also disconnects its board and returns to video.
                    RtmMessageEntity message = new RtmMessageEntity(mUser, MessageType.WHITE_BOARD_DISCONNECT);
                    AgoraRtmManager.getInstance().sendChannelMessage(this, roomId, message, null);
                    viewPager.setCurrentItem(listFragment.indexOf(liveFragment));
                    LogUserActionBody body = new LogUserActionBody("one_to_one", mUser.getId(), "close_whiteboard", guideId);
                    UsersLogUtil.logUserAction(body);
                } else if (!isCreator && !boardFragment.isConnect()) {
                    // Sharing and the whiteboard are not opened together: with sharing active, the
                    // user must first confirm stopping it.
                    if (liveShareFragment.isConnect()) {
                        // 弹框
                        showCloseShareDialog();
                    } else {
                        boardFragment.joinRoom();
                        boardFragment.setShow(true);
                        viewPager.setCurrentItem(listFragment.indexOf(boardFragment));
                        LogUserActionBody body = new LogUserActionBody("one_to_one", mUser.getId(), "open_whiteboard", guideId);
                        UsersLogUtil.logUserAction(body);
                    }
                } else if (isCreator && boardFragment.isConnect()) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() == listFragment.indexOf(liveFragment) ?
                            listFragment.indexOf(boardFragment) : listFragment.indexOf(liveFragment));
                } else if (isCreator && boardFragment.isShow() && !boardFragment.isConnect()) {
                    boardFragment.joinRoom();
                    viewPager.setCurrentItem(listFragment.indexOf(boardFragment));
                }
                break;
        }
    }

    private NormalDialog closeShareDialog;

    /**
     * Confirming sets waitOpenBoard and sends message 143 addressed to uUser. The whiteboard then
     * opens only later, from closeShare; cancelling leaves everything unchanged.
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
                    RtmMessageEntity message = new RtmMessageEntity(mUser, uUser, MessageType.MUTE_REMOTE_SHARE);
                    AgoraRtmManager.getInstance().sendChannelMessage(mContext, roomId, message, null);
                }

                @Override
                public void onRight() {

                }

                @Override
                public void onCenter() {

                }
            });
            closeShareDialog = builder.create();
        }
        if (!closeShareDialog.isShowing()) {
            SafeDialogOper.safeShowDialog(closeShareDialog);
        }
    }

    /**
     * position is the page the label is worked out against, not necessarily the page now shown.
     * Example: board shown and position equal to the live index (1) gives "切换至白板". When neither
     * the board nor sharing is active, the button hides and the pager is forced to the live page.
     */
    public void setViewPagerScroll(int position) {
        llChange.setVisibility((boardFragment.isShow() || liveShareFragment.isConnect()) ?
                View.VISIBLE : View.GONE);
        if (boardFragment.isShow()) {
            tvChange.setText(position == listFragment.indexOf(liveFragment) ? "切换至白板" : "切换至视频");
            LogUtil.e("viewpager position=" + position + " listFragment.indexOf(liveFragment)=" + listFragment.indexOf(liveFragment));
        } else if (liveShareFragment.isConnect()) {
            tvChange.setText(position == listFragment.indexOf(liveFragment) ? "切换至屏幕共享" : "切换至视频");
        } else {
            llChange.setVisibility(View.GONE);
            viewPager.setCurrentItem(listFragment.indexOf(liveFragment));
        }
    }

    @Override
    public void onRtmConnection(RtmConnectionStateChangedEvent event) {
        if (event != null) {
            if (event.getState() == 5) {
                ToastUtil.getInstance().showToast(R.string.rtm_remote_login);
                //  别处登录，通知服务端并结束指导
                ServiceGenerator.createService(UserApi.class).loginConflict()
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {

                            }
                        });
                ServiceGenerator.createPtrService(PtrApi.class).finishGuide(guideId)
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (response.isSuccessful()) {
                                    LogUtil.e("finishGuide success:" + response.body());
                                } else {
                                    LogUtil.e("finishGuide response.fail:" + response.body());
                                }
                                handler.sendEmptyMessage(MyHandler.MSG_LIVE_LEAVE);
                                finishAllActivity(3000L);
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                LogUtil.e("finishGuide changeStatus onFailure:");
                                handler.sendEmptyMessage(MyHandler.MSG_LIVE_LEAVE);
                                finishAllActivity(3000L);
                            }
                        });
            } else if (event.getState() == 4) {
                tvRtmDisconnect.setVisibility(View.VISIBLE);
            } else if (event.getState() == 3) {
                tvRtmDisconnect.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showDialog() {
        super.showDialog();
        if (leaveDialog == null) {
            leaveDialog = new WithCheckboxDialog(this);
            leaveDialog.setTitle("您确定结束课程吗？");
            leaveDialog.setLeft("取消");
            leaveDialog.setRight("结束课程");
            leaveDialog.setListener(checked -> finishGuide());
        }
        if (!leaveDialog.isShowing()) {
            leaveDialog.show();
        }
    }

    @Override
    public void leaveLive(int type) {
        super.leaveLive(type);
        if (type == Constants.LeaveLiveReason.FINISH) {
            ToastUtil.getInstance().showToast("课程已结束。");
        } else if (type == Constants.LeaveLiveReason.PEER_OFFLINE) {
            ToastUtil.getInstance().showToast("对方离线。");
        } else if (type == Constants.LeaveLiveReason.LACK_POINT) {
            try {
                if (MyApplication.getCurrentConfig() != null &&
                        TextUtils.equals(MyApplication.getCurrentConfig().getId(), "ptr")) {
                    ToastUtil.getInstance().showToast("学员教师积分余额不足，系统自动结束本次指导。");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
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
        } finally {
            // This local shadows the field and reads the guide id again from the launch extra with
            // the same empty-string fallback.
            String guideId = TextUtils.isEmpty(getIntent().getStringExtra("guide_id")) ?
                    "" : getIntent().getStringExtra("guide_id");
            String userId = "";
            if (isCreator) {
                if (uUser != null && !TextUtils.isEmpty(uUser.getId())) {
                    userId = uUser.getId();
                }
            } else {
                if (mUser != null && !TextUtils.isEmpty(mUser.getId())) {
                    userId = mUser.getId();
                }
            }
            LogUtil.e("CoachActivity finish coaching");
            LessonListManager.getInstance().coaching(guideId, false, roomId, userId);
            AppManager.getAppManager().finishActivity();
        }
    }

    public UserInfo getUUser() {
        return uUser;
    }

    public boolean isCreator() {
        return isCreator;
    }

    public String getGuideId() {
        return guideId;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (leaveDialog != null) {
            if (leaveDialog.isShowing()) {
                leaveDialog.dismiss();
            }
            leaveDialog = null;
        }
        SafeDialogOper.safeDismissDialog(normalDialog);
        SafeDialogOper.safeDismissDialog(closeShareDialog);
    }

    /**
     * Refreshes the switch button as if the live page were selected. The pager moves to live only
     * when neither the board is shown nor sharing is connected.
     */
    public void joinWhiteBoardFailed() {
        setViewPagerScroll(listFragment.indexOf(liveFragment));
    }

    /**
     * Called by the whiteboard fragment with its connection state. A connected board pulls the
     * pager to the board page. The button style then depends on role: for a disconnected creator
     * it is enabled only while the board is shown. boardFragment is read at call time, which is
     * why initFragment assigns it before the first call.
     */
    private final WhiteBoardFragment.OnUpdateMainUI onUpdate = isConnect -> {
        // 白板运行
        if (isConnect) {
            if (viewPager.getCurrentItem() != listFragment.indexOf(boardFragment)) {
                viewPager.setCurrentItem(listFragment.indexOf(boardFragment));
            }
        }

        // 显示白板功能
        if (!isConnect && !isCreator) {
            tvBoard.setCompoundDrawables(null, ContextCompat.getDrawable(mContext, R.mipmap.icon_live_board_off),
                    null, null);
            tvBoard.setText(R.string.live_board);
            tvBoard.setEnabled(true);
        } else if (isConnect && !isCreator) {
            tvBoard.setCompoundDrawables(null, ContextCompat.getDrawable(mContext, R.mipmap.icon_live_board_on),
                    null, null);
            tvBoard.setText(R.string.live_board_end);
            tvBoard.setEnabled(true);
        } else if (!isConnect) {
            tvBoard.setCompoundDrawables(null, ContextCompat.getDrawable(mContext, R.mipmap.icon_live_board_unable),
                    null, null);
            tvBoard.setText(R.string.live_board);
            tvBoard.setEnabled(boardFragment.isShow());
        } else if (isConnect) {
            tvBoard.setCompoundDrawables(null, ContextCompat.getDrawable(mContext, R.mipmap.icon_live_board_on),
                    null, null);
            tvBoard.setText(R.string.live_board);
            tvBoard.setEnabled(true);
        }
    };
}
