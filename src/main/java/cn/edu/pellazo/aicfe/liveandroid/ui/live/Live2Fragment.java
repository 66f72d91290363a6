/*
 * Drives the main video area of a live class or a one-to-one coaching session: one user's stream
 * fills a large frame and the other users appear in a vertical RecyclerView. RTC engine callbacks,
 * local toggles and incoming RTM messages all become MemberStateEvent messages posted to
 * MyHandler. MyHandler then applies them through updateView, setOpenStates and setCloseStates. A
 * new uid first enters with a placeholder record, and an asynchronous member lookup in getUserInfo
 * and setUserInfo fills in its name and role. The push state in isPush, waitForPush and forceInfo
 * pins one user in the large frame and hides the list. Push state is kept only in live mode.
 * Lookups check largeUser first and listUser second.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.live;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.base.BaseFragment;
import cn.edu.pellazo.aicfe.liveandroid.constant.Constants.LiveType;
import cn.edu.pellazo.aicfe.liveandroid.constant.Constants.MsgWhat;
import cn.edu.pellazo.aicfe.liveandroid.constant.MessageType;
import cn.edu.pellazo.aicfe.liveandroid.entity.RtmMessageEntity;
import cn.edu.pellazo.aicfe.liveandroid.entity.UserInfo;
import cn.edu.pellazo.aicfe.liveandroid.entity.event.MemberStateEvent;
import cn.edu.pellazo.aicfe.liveandroid.entity.ptr.LogUserActionBody;
import cn.edu.pellazo.aicfe.liveandroid.entity.response.UserInfoResult;
import cn.edu.pellazo.aicfe.liveandroid.net.ServiceGenerator;
import cn.edu.pellazo.aicfe.liveandroid.net.api.LessonApi;
import cn.edu.pellazo.aicfe.liveandroid.ui.agora.AgoraRtcManager;
import cn.edu.pellazo.aicfe.liveandroid.ui.agora.AgoraRtmManager;
import cn.edu.pellazo.aicfe.liveandroid.ui.coach.CoachActivity;
import cn.edu.pellazo.aicfe.liveandroid.util.ClickUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.LogUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.ToastUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.UsersLogUtil;

import io.agora.rtc.IRtcEngineEventHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class Live2Fragment extends BaseFragment {

    /**
     * Bound by ButterKnife in onCreateView, so these are null until the view exists; any method
     * that touches them must run after that.
     */
    @BindView(R.id.iv_only_audio) ImageView ivOnlyAudio;
    @BindView(R.id.tv_name) TextView tvName;
    @BindView(R.id.rv_video) RecyclerView rvVideo;
    @BindView(R.id.iv_push) ImageView ivPush;
    @BindView(R.id.fl_video) FrameLayout flVideo;
    @BindView(R.id.tv_role) TextView tvRole;
    @BindView(R.id.rl_video) RelativeLayout rlVideo;

    /**
     * Remote uids at or below this value are skipped by join, audio and ordinary video handling;
     * uid 5 is the only one below it whose video state is acted on.
     */
    private static final int USER_ID_START = 10;
    /**
     * Small-video list in display order. The adapter is given this same instance, so every change
     * here must be followed by notifyDataSetChanged. In live mode a main speaker is inserted at
     * index 0.
     */
    private final List<UserInfo> listUser = new ArrayList<>();
    private LiveVideoAdapter videoAdapter;
    /**
     * User in the large frame, or null when the frame is empty; setupLargeSurfaceView assigns it
     * and removeLargeView clears it.
     */
    private UserInfo largeUser;
    /**
     * Holds the fragment through a weak reference, so queued messages do not keep it alive. Every
     * state change goes through here, so view updates run one at a time on the looper of the
     * creating thread.
     */
    private final MyHandler handler = new MyHandler(this);
    /**
     * True while the large-frame user is pinned and the list is hidden; only the live-mode push
     * methods change it.
     */
    private boolean isPush = false;
    /**
     * Set when a push was requested for a user not yet shown; checkListVideo and
     * setupLargeSurfaceView retry the push with forceInfo when a user appears.
     */
    private boolean waitForPush = false;
    private UserInfo forceInfo;
    private LiveManager liveManager;
    /**
     * Stays 5001, and so live mode, when no arguments are given; getInstance stores any other
     * value to select coaching mode.
     */
    private int type = LiveType.LIVE;
    private boolean isLive = true;
    /**
     * Only the activity matching isLive is ever assigned; the other stays null, so every use of
     * either is guarded by isLive or type.
     */
    private CoachActivity mCoachActivity;
    private LiveActivity mLiveActivity;
    /**
     * Both join and rejoin callbacks call joinSuccess, and this flag makes its work happen only
     * once per fragment.
     */
    private boolean isJoinSuccess = false;


    /**
     * Stores the mode under "live_type"; onCreate reads it back and treats 5001 as live and every
     * other value as coaching.
     */
    public static Live2Fragment getInstance(int type) {
        Live2Fragment fragment = new Live2Fragment();
        Bundle bundle = new Bundle();
        bundle.putInt("live_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            try {
                type = getArguments().getInt("live_type", LiveType.LIVE);
                // If getInt fails, type keeps its earlier value and isLive stays true.
                isLive = type == LiveType.LIVE;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Casts mContext to the activity class of the chosen mode; a context of the other class
        // makes the cast throw here.
        if (isLive) {
            mLiveActivity = (LiveActivity) mContext;
        } else {
            mCoachActivity = (CoachActivity) mContext;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live, container, false);
        ButterKnife.bind(this, view);
        // The engine is given eventHandler before LiveManager is built from the host's user and
        // room id; the loading dialog shown next is dismissed by the first join, error or
        // connection-state callback.
        AgoraRtcManager.getInstance().init(mContext, eventHandler);
        showLoadingDialog();
        if (isLive) {
            liveManager = new LiveManager(mContext, mLiveActivity.getMUser(), mLiveActivity.getRoomId(), callback);
        } else {
            liveManager = new LiveManager(mContext, mCoachActivity.getMUser(), mCoachActivity.getRoomId(), callback);
        }
        initVideoList();
        return view;
    }

    private void initVideoList() {
        rvVideo.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The adapter receives the host's own user, the shared listUser and the mode type.
        videoAdapter = new LiveVideoAdapter(mContext, isLive ? mLiveActivity.getMUser() : mCoachActivity.getMUser(), listUser, type);
        videoAdapter.setListener(videoListener);
        rvVideo.setAdapter(videoAdapter);
    }

    /**
     * Swaps a tapped list entry with the large-frame user. Example: list [A, B], large L, tap
     * index 1: a clone of B is taken, B is removed giving [A], L is reinserted at 1 giving [A, L],
     * and the clone of B fills the frame. Entries with uid 0 or an empty realname are ignored, so
     * lookup placeholders cannot be swapped. Also called in code by setUserInfo,
     * setupLargeSurfaceView and setForcePushUserInfo.
     */
    private final LiveVideoAdapter.OnItemClickListener videoListener = new LiveVideoAdapter.OnItemClickListener() {
        @Override
        public void onItemClickListener(int position) {
            if (position < listUser.size() && listUser.get(position) != null) {
                try {
                    UserInfo userInfo = (UserInfo) listUser.get(position).clone();
                    if (userInfo.getUid() == 0 || TextUtils.isEmpty(userInfo.getRealname())) {
                        return;
                    }
                    listUser.remove(position);
                    videoAdapter.notifyDataSetChanged();
                    // With no large user, or one with uid 0, the tapped entry just leaves the list
                    // and nothing takes its place.
                    if (largeUser != null && largeUser.getUid() != 0) {
                        listUser.add(position, largeUser);
                        videoAdapter.notifyDataSetChanged();
                    }
                    setupLargeSurfaceView(userInfo);
                    // Rechecks list visibility, since the swap may have emptied the list or a
                    // pending push may now apply.
                    checkListVideo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Result of LiveManager. In live mode a success makes a manager broadcast message 112 with
     * itself as peer, then asks the activity for the member list; coaching mode does nothing on
     * success.
     */
    private final cn.edu.pellazo.aicfe.liveandroid.listener.callback.Callback callback = new cn.edu.pellazo.aicfe.liveandroid.listener.callback.Callback() {
        @Override
        public void onSuccess() {
            LogUtil.e("LiveFragment onSuccess");
            if (isLive) {
                if (LiveUtil.isManager(mLiveActivity.getLessonInfo(), mLiveActivity.getMUser())) {
                    RtmMessageEntity messageEntity = new RtmMessageEntity(mLiveActivity.getMUser(), MessageType.CHANGE_ROLE);
                    messageEntity.setPeerInfo(mLiveActivity.getMUser());
                    AgoraRtmManager.getInstance().sendChannelMessage(mContext, mLiveActivity.getRoomId(), messageEntity, null);
                }
                mLiveActivity.getMembers();
                LogUtil.e("LiveFragment onSuccess getMembers");
            }
        }

        @Override
        public void onFailed(int errorCode, String errorMessage) {
            // On failure both modes show the error and post 2007 to the host activity's handler
            // after one second.
            ToastUtil.getInstance().showToast(errorMessage);
            if (isLive) {
                mLiveActivity.handler.sendEmptyMessageDelayed(MsgWhat.MSG_LIVE_LEAVE, 1000L);
            } else {
                mCoachActivity.handler.sendEmptyMessageDelayed(MsgWhat.MSG_LIVE_LEAVE, 1000L);
            }
        }
    };

    private final IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            LogUtil.e("onJoinChannelSuccess uid=" + uid + " 进入房间成功");
            // Join and rejoin take the same path. Posting 152 for the local uid makes
            // setOpenStates create an entry for the local user. With an empty frame that user
            // becomes largeUser with no media flags, and the member lookup then fills in the
            // details.
            dismissLoadingDialog(false);
            joinSuccess();
            sendLocalMediaState(MessageType.USER_JOIN, uid);
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onRejoinChannelSuccess(channel, uid, elapsed);
            LogUtil.e("onRejoinChannelSuccess uid=" + uid + "再次进入房间成功");
            dismissLoadingDialog(false);
            joinSuccess();
            sendLocalMediaState(MessageType.USER_JOIN, uid);
        }

        @Override
        public void onFirstLocalVideoFramePublished(int elapsed) {
            super.onFirstLocalVideoFramePublished(elapsed);
            LogUtil.e("接收到本地第一帧视频流");
        }

        @Override
        public void onFirstLocalAudioFramePublished(int elapsed) {
            super.onFirstLocalAudioFramePublished(elapsed);
            LogUtil.e("接收到本地第一帧音频流");
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            LogUtil.e("LiveFragment onUserJoined uid=" + uid);
            // For other users, 152 gives them a list or frame entry as soon as they join, before
            // any media state arrives.
            if (uid <= USER_ID_START) {//不处理 USER_ID_START 及以下的 uid
                return;
            }
            sendLocalMediaState(MessageType.USER_JOIN, uid);
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            super.onUserOffline(uid, reason);
            LogUtil.e("onUserOffline uid=" + uid);
            // The uid is boxed as an Integer, so MyHandler calls the int overload of
            // remoteUserLeft.
            Message message = new Message();
            message.what = MsgWhat.MSG_LIVE_REMOVE_USER;
            message.obj = uid;
            handler.sendMessage(message);
        }

        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
            LogUtil.e("video uid=" + uid + "的state=" + state + " reason=" + reason);
            // For low uids only uid 5 is handled: three state/reason pairs post 106, which opens
            // the shared view on the host, and two post 107, which closes it. All other pairs and
            // uids are dropped.
            if (uid <= USER_ID_START) {
                if (uid == 5) {//uid 5 的视频流作为屏幕共享处理
                    if (state == 0 && reason == 0) {
                        sendLocalMediaState(MessageType.SHARE_STATES_ON, uid);
                    } else if (state == 2 && reason == 0) {
                        sendLocalMediaState(MessageType.SHARE_STATES_ON, uid);
                    } else if (state == 2 && reason == 6) {
                        sendLocalMediaState(MessageType.SHARE_STATES_ON, uid);
                    } else if (state == 0 && reason == 5) {
                        sendLocalMediaState(MessageType.SHARE_STATES_OFF, uid);
                    } else if (state == 0 && reason == 7) {
                        sendLocalMediaState(MessageType.SHARE_STATES_OFF, uid);
                    }
                }
                return;
            }
            // For ordinary users, the pairs (0,0), (2,0) and (2,6) post 133 and (0,5) posts 134.
            // Any other pair, such as (0,7), changes nothing.
            if (state == 0 && reason == 0) {
                sendLocalMediaState(MessageType.VIDEO_STATE_ON, uid);
            } else if (state == 2 && reason == 0) {
                sendLocalMediaState(MessageType.VIDEO_STATE_ON, uid);
            } else if (state == 2 && reason == 6) {
                sendLocalMediaState(MessageType.VIDEO_STATE_ON, uid);
            } else if (state == 0 && reason == 5) {
                sendLocalMediaState(MessageType.VIDEO_STATE_OFF, uid);
                // If the pinned user's video stops, message 2010 makes the handler end the push.
                if (isPush) {
                    if (largeUser != null && largeUser.getUid() == uid) {
                        handler.sendEmptyMessage(MsgWhat.MSG_STOP_PUSH);
                    }
                }
            }
        }

        @Override
        public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
            super.onRemoteAudioStateChanged(uid, state, reason, elapsed);
            LogUtil.e("audio uid=" + uid + "的state=" + state + " reason=" + reason);
            // In coaching mode every remote audio change, for any uid, cancels pending 2025
            // messages on the coaching activity's handler.
            if (type != LiveType.LIVE) {
                mCoachActivity.handler.removeMessages(MsgWhat.MSG_PEER_OFFLINE);
            }
            if (uid <= USER_ID_START) {
                LogUtil.e("LiveFragment onRemoteAudioStateChanged 不监听 audio uid=" + uid + "的state=" + state + " reason=" + reason);
                return;
            }
            // Only (2,0) posts 136 and only (0,5) posts 137; other audio transitions are ignored.
            if (state == 2 && reason == 0) {
                sendLocalMediaState(MessageType.AUDIO_STATE_ON, uid);
                LogUtil.e("LiveFragment onRemoteAudioStateChanged AUDIO_STATE_ON audio uid=" + uid + "的state=" + state + " reason=" + reason);
            } else if (state == 0 && reason == 5) {
                sendLocalMediaState(MessageType.AUDIO_STATE_OFF, uid);
                LogUtil.e("LiveFragment onRemoteAudioStateChanged AUDIO_STATE_OFF audio uid=" + uid + "的state=" + state + " reason=" + reason);
            }
        }

        @Override
        public void onError(int err) {
            super.onError(err);
            // Any engine error closes the loading dialog; only codes 1027 and 1017 get their own
            // log text.
            dismissLoadingDialog(false);
            switch (err) {
                case 1027:
                    LogUtil.e("没有录音权限。请检查是否已经打开录音权限，或者录音设备是否被第三方应用占用。");
                    break;
                case 1017:
                    LogUtil.e("录音错误。请检查音频采集设备是否正常，或者尝试重新进入频道。");
                    break;
                default:
                    LogUtil.e("errCode:" + err);
                    break;
            }
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            super.onConnectionStateChanged(state, reason);
            // A connection-state change of any kind also closes the loading dialog, even if no
            // join has succeeded.
            dismissLoadingDialog(false);
            LogUtil.e("onConnectionStateChanged state=" + state + " reason=" + reason);
        }
    };

    /**
     * Runs once. In live mode a main speaker turns on local audio, and in coaching mode type 5002
     * does. Otherwise audio is left as it is. It then sends message 138 naming the local user and
     * the other party: the lesson's main user in live mode, or getUUser in coaching mode. The
     * message is skipped if either user is missing. Exceptions are caught and logged.
     */
    private void joinSuccess() {
        if (isJoinSuccess) return;
        isJoinSuccess = true;
        muteMainUser(true);
        if (isLive && LiveUtil.isMainSpeaker(mLiveActivity.getLessonInfo(), mLiveActivity.getMUser())) {
            setLocalAudioEnable(true);
        } else if (type == LiveType.COACH) {
            setLocalAudioEnable(true);
        }
        try {
            UserInfo host = null, peer = null;
            if (isLive && mLiveActivity != null) {
                host = mLiveActivity.getMUser() != null ? mLiveActivity.getMUser() : null;
                peer = mLiveActivity.getLessonInfo() != null && mLiveActivity.getLessonInfo().getMainUser() != null ? mLiveActivity.getLessonInfo().getMainUser() : null;
            } else if (mCoachActivity != null) {
                host = mCoachActivity.getMUser() != null ? mCoachActivity.getMUser() : null;
                peer = mCoachActivity.getUUser() != null ? mCoachActivity.getUUser() : null;
            }
            if (host != null && peer != null) {
                String roomId = isLive && mLiveActivity != null ? mLiveActivity.getRoomId() : mCoachActivity.getRoomId();
                AgoraRtmManager.getInstance().sendChannelMessage(mContext, roomId, new RtmMessageEntity(host, peer, MessageType.SHARE_VIDEO_STATES), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every state is first posted on the EventBus, so subscribers also see codes this method does
     * not act on. Then 133, 136 and 152 open, 134 and 137 close, and 106 and 107 switch the host's
     * shared view.
     */
    private void updateView(int uid, int updateStates) {
        LogUtil.e("LiveFragment updateView uid=" + uid + " updateStates=" + updateStates);
        EventBus.getDefault().post(new MemberStateEvent(uid, updateStates));
        switch (updateStates) {
            case MessageType.VIDEO_STATE_ON:
            case MessageType.AUDIO_STATE_ON:
            case MessageType.USER_JOIN:
                setOpenStates(uid, updateStates);
                break;
            case MessageType.VIDEO_STATE_OFF:
            case MessageType.AUDIO_STATE_OFF:
                setCloseStates(uid, updateStates);
                break;
            case MessageType.SHARE_STATES_ON:
                if (isLive) {
                    mLiveActivity.openShare(uid);
                } else {
                    mCoachActivity.openShare(uid);
                }
                break;
            case MessageType.SHARE_STATES_OFF:
                if (isLive) {
                    mLiveActivity.closeShare();
                } else {
                    mCoachActivity.closeShare();
                }
                break;
        }
    }

    /**
     * Closing never removes a user; only remoteUserLeft does. For the large user, 137 clears audio
     * and returns at once if video is still on, leaving the frame as drawn. 134 clears video.
     * Either way the frame is redrawn, and without video it shows the audio-only image. Example:
     * large user with video and audio receives 134; openVideo becomes false and the frame switches
     * to ivOnlyAudio.
     */
    private void setCloseStates(int uid, int updateStates) {
        LogUtil.e("LiveFragment setCloseStates uid=" + uid + " updateStates=" + updateStates);
        if (largeUser != null && largeUser.getUid() == uid) {
            switch (updateStates) {
                case MessageType.AUDIO_STATE_OFF:
                    largeUser.setOpenAudio(false);
                    if (largeUser.isOpenVideo()) {
                        LogUtil.e("LiveFragment setCloseStates MessageType.AUDIO_STATE_OFF largeUser video open");
                        return;
                    }
                    break;
                case MessageType.VIDEO_STATE_OFF:
                    largeUser.setOpenVideo(false);
                    LogUtil.e("LiveFragment setCloseStates largeUser video close");
                default:
                    break;
            }
            if (largeUser.isOpenVideo() || largeUser.isOpenAudio()) {
                LogUtil.e("LiveFragment setCloseStates largeUser video=@ audio=@", largeUser.isOpenVideo(), largeUser.isOpenAudio());
                setupLargeSurfaceView(largeUser);
            } else {
                LogUtil.e("LiveFragment setCloseStates largeUser==null");
                setupLargeSurfaceView(largeUser);
            }

        } else {
            // For a list user only the first uid match is changed. A uid found in neither place is
            // ignored.
            if (listUser.size() > 0) {
                for (UserInfo user : listUser) {
                    if (user == null) continue;
                    if (user.getUid() == uid) {
                        switch (updateStates) {
                            case MessageType.AUDIO_STATE_OFF:
                                user.setOpenAudio(false);
                                if (user.isOpenVideo()) {
                                    return;
                                }
                                break;
                            case MessageType.VIDEO_STATE_OFF:
                                user.setOpenVideo(false);
                            default:
                                break;
                        }
                        // The role is recomputed only while some media is still open. In coaching
                        // mode it follows setUserRoomRole's rule for who the user is.
                        if (user.isOpenAudio() || user.isOpenVideo()) {
                            if (isLive) {
                                user.setRoomRole(LiveUtil.getRoomRole(mLiveActivity.getLessonInfo(), user));
                            } else {
                                setUserRoomRole(user);
                            }
                        }
                        videoAdapter.notifyDataSetChanged();
                        checkListVideo();
                        break;
                    }
                }
            }
        }
    }

    /**
     * In coaching mode the role is 1101 only when both ids are non-empty and they match the rule
     * for the local user's creator status; otherwise it is 1103. Example: a creator whose own id
     * is "a" gets 1101 for a user with id "b", and 1103 for a user with an empty id.
     */
    private void setUserRoomRole(UserInfo info) {
        if (info == null) {
            return;
        }
        if (isLive) {
            info.setRoomRole(LiveUtil.getRoomRole(mLiveActivity.getLessonInfo(), info));
        } else {
            boolean res;
            //非创建者：用户为自己时是 1101
            if (!mCoachActivity.isCreator()) {
                res = !TextUtils.isEmpty(info.getId()) && mCoachActivity.getMUser() != null
                        && !TextUtils.isEmpty(mCoachActivity.getMUser().getId())
                        && TextUtils.equals(info.getId(), mCoachActivity.getMUser().getId());
            } else {//创建者：用户不是自己时是 1101
                res = !TextUtils.isEmpty(info.getId()) && mCoachActivity.getMUser() != null
                        && !TextUtils.isEmpty(mCoachActivity.getMUser().getId())
                        && !TextUtils.equals(info.getId(), mCoachActivity.getMUser().getId());
            }
            info.setRoomRole(res ? MessageType.RoleType.MAIN_SPEAKER : MessageType.RoleType.MEMBER);
        }
    }

    /**
     * There are three paths. An empty frame takes the uid as a new largeUser. The current large
     * user has its flag set. A list user is updated, or a new list entry is appended. New records
     * start as placeholders and are completed by getUserInfo. A repeated flag returns early, so
     * duplicate events cause no redraw.
     */
    private void setOpenStates(int uid, int updateStates) {
        LogUtil.e("LiveFragment setOpenStates uid=" + uid + " updateStates=" + updateStates);
        if (largeUser == null) {
            largeUser = new UserInfo(uid);
            switch (updateStates) {
                case MessageType.AUDIO_STATE_ON:
                    largeUser.setOpenAudio(true);
                    if (largeUser.isOpenVideo()) {
                        LogUtil.e("LiveFragment setOpenStates MessageType.AUDIO_STATE_ON video open");
                        return;
                    }
                    break;
                case MessageType.VIDEO_STATE_ON:
                    largeUser.setOpenVideo(true);
                    LogUtil.e("LiveFragment setOpenStates MessageType.VIDEO_STATE_ON video open");
                default:
                    break;
            }
            // The frame is not drawn here; setUserInfo draws it once the lookup answers.
            getUserInfo(largeUser);
        } else {
            if (largeUser.getUid() == uid) {
                switch (updateStates) {
                    case MessageType.AUDIO_STATE_ON:
                        if (largeUser.isOpenAudio()) {
                            return;
                        }
                        largeUser.setOpenAudio(true);
                        if (largeUser.isOpenVideo()) {
                            return;
                        }
                        break;
                    case MessageType.VIDEO_STATE_ON:
                        if (largeUser.isOpenVideo()) {
                            return;
                        }
                        largeUser.setOpenVideo(true);
                        break;
                    default:
                        break;
                }
                // Code 152 reaches the default case and only redraws the current large user.
                setupLargeSurfaceView(largeUser);
            } else {
                // Reaching a null entry returns at once, so the event is not applied.
                for (int i = 0; i < listUser.size(); i++) {
                    if (listUser.get(i) == null) {
                        return;
                    }
                    if (listUser.get(i).getUid() == uid) {
                        switch (updateStates) {
                            case MessageType.AUDIO_STATE_ON:
                                if (listUser.get(i).isOpenAudio()) {
                                    return;
                                }
                                listUser.get(i).setOpenAudio(true);
                                if (listUser.get(i).isOpenVideo()) {
                                    return;
                                }
                                break;
                            case MessageType.VIDEO_STATE_ON:
                                if (listUser.get(i).isOpenVideo()) {
                                    return;
                                }
                                listUser.get(i).setOpenVideo(true);
                                break;
                            default:
                                break;
                        }
                        // An existing list user only needs an adapter refresh; no lookup is
                        // repeated.
                        videoAdapter.notifyDataSetChanged();
                        return;
                    }
                }
                // An unknown uid gets a new entry with the flag for this code; 152 adds it with
                // neither flag. In live mode a main speaker goes to the front of the list.
                UserInfo userInfo = new UserInfo(uid);
                switch (updateStates) {
                    case MessageType.AUDIO_STATE_ON:
                        userInfo.setOpenAudio(true);
                        break;
                    case MessageType.VIDEO_STATE_ON:
                        userInfo.setOpenVideo(true);
                        break;
                    default:
                        break;
                }
                if (isLive) {
                    if (LiveUtil.isMainSpeaker(mLiveActivity.getLessonInfo(), userInfo)) {
                        listUser.add(0, userInfo);
                    } else {
                        listUser.add(userInfo);
                    }
                } else {
                    listUser.add(userInfo);
                }
                getUserInfo(userInfo);
            }
        }
    }

    /**
     * Updates local state and the room through sendRtmMediaState, then turns engine audio capture
     * on or off.
     */
    public void setLocalAudioEnable(boolean isOpen) {
        if (isLive) {
            sendRtmMediaState(isOpen ? MessageType.AUDIO_STATE_ON : MessageType.AUDIO_STATE_OFF, mLiveActivity.getRoomId(), mLiveActivity.getMUser(), mLiveActivity);
        } else {
            sendRtmMediaState(isOpen ? MessageType.AUDIO_STATE_ON : MessageType.AUDIO_STATE_OFF, mCoachActivity.getRoomId(), mCoachActivity.getMUser(), mCoachActivity);
        }
        AgoraRtcManager.getInstance().enableLocalAudio(isOpen);
    }

    /**
     * Same as the audio toggle, plus a user-action log entry. In live mode the entry is tagged
     * "course_check" or "course" with the lesson id; in coaching mode it is tagged "one_to_one"
     * with the guide id.
     */
    public void setLocalVideoEnable(boolean isOpen) {
        if (isLive) {
            sendRtmMediaState(isOpen ? MessageType.VIDEO_STATE_ON : MessageType.VIDEO_STATE_OFF, mLiveActivity.getRoomId(), mLiveActivity.getMUser(), mLiveActivity);
            UsersLogUtil.logUserAction(new LogUserActionBody(mLiveActivity.isCheck() ?
                    "course_check" : "course",
                    mLiveActivity.getMUser().getId(),
                    isOpen ? "open_video" : "close_video",
                    mLiveActivity.getLessonInfo().getId()));
        } else {
            sendRtmMediaState(isOpen ? MessageType.VIDEO_STATE_ON : MessageType.VIDEO_STATE_OFF, mCoachActivity.getRoomId(), mCoachActivity.getMUser(), mCoachActivity);
            UsersLogUtil.logUserAction(new LogUserActionBody("one_to_one", mCoachActivity.getMUser().getId(),
                    isOpen ? "open_video" : "close_video", mCoachActivity.getGuideId()));
        }
        AgoraRtcManager.getInstance().enableLocalVideo(isOpen);
    }

    /**
     * The local update is only queued on the handler, so the room message is sent before the local
     * view changes. The user's uid is used for the local update.
     */
    public void sendRtmMediaState(int messageType, String roomId, UserInfo user, Activity activity) {
        sendLocalMediaState(messageType, user.getUid());
        RtmMessageEntity messageEntity = new RtmMessageEntity(user, messageType);
        AgoraRtmManager.getInstance().sendChannelMessage(activity, roomId, messageEntity, null);
    }

    /**
     * Always goes through message 2004 rather than calling updateView directly, so callers on any
     * thread are applied later, in posting order, on the handler's looper.
     */
    public void sendLocalMediaState(int updateStates, int uid) {
        Message message = new Message();
        message.what = MsgWhat.MSG_UPDATE_LIST;
        message.obj = new MemberStateEvent(uid, updateStates);
        handler.sendMessage(message);
        LogUtil.e("LiveFragment sendLocalMediaState uid=" + uid + " type=" + updateStates);
    }

    /**
     * Looks up the member by room id and uid as a string. An unsuccessful reply, an empty body or
     * a failure all fall back to the placeholder from getEmptyUser, so setUserInfo always runs for
     * the uid. Only the first result is used. On Android, Retrofit delivers these callbacks on the
     * main thread.
     */
    private void getUserInfo(UserInfo user) {
        LogUtil.eJson("LiveFragment getUserInfo userinfo:", user);
        if (user == null) {
            return;
        }
        String roomId = isLive ? mLiveActivity.getRoomId() : mCoachActivity.getRoomId();
        ServiceGenerator.createService(LessonApi.class)
                .memberRelationGet(roomId, String.valueOf(user.getUid()))
                .enqueue(new retrofit2.Callback<List<UserInfoResult>>() {
                    @Override
                    public void onResponse(Call<List<UserInfoResult>> call, Response<List<UserInfoResult>> response) {
                        if (!response.isSuccessful() || response.body() == null || response.body().size() <= 0) {
                            setUserInfo(UserInfo.copy(getEmptyUser(user)));
                            LogUtil.e("Live2Fragment getUserInfo onResponse.body = null");
                            return;
                        }
                        setUserInfo(UserInfo.copy(response.body().get(0)));
                        LogUtil.eJson("Live2Fragment getUserInfo onResponse.body:", response.body());
                    }

                    @Override
                    public void onFailure(Call<List<UserInfoResult>> call, Throwable t) {
                        LogUtil.e("Live2Fragment getUserInfo onFailure:");
                        setUserInfo(UserInfo.copy(getEmptyUser(user)));
                    }
                });
    }

    /**
     * Keeps the uid but has empty id and realname, so videoListener will not swap such an entry
     * into the frame.
     */
    private UserInfoResult getEmptyUser(UserInfo user) {
        UserInfoResult userInfoResult = new UserInfoResult();
        userInfoResult.setId("");
        userInfoResult.setRealname("");
        userInfoResult.setStatus("none");
        userInfoResult.setUid(user.getUid());
        return userInfoResult;
    }

    /**
     * Copies only id, realname and status onto the stored record, so its open flags survive the
     * lookup. A large-frame match is redrawn. For a list match, a resolved role of 1101 moves that
     * entry into the frame through videoListener. Example: with list [A, B], if B resolves to 1101
     * then index 1 is clicked, B fills the frame and the old large user takes index 1.
     */
    private void setUserInfo(UserInfo user) {
        LogUtil.eJson("LiveFragment setUserInfo userinfo:", user);
        if (largeUser != null && largeUser.getUid() == user.getUid()) {
            largeUser.setId(user.getId());
            largeUser.setRealname(user.getRealname());
            largeUser.setStatus(user.getStatus());
            setUserRoomRole(largeUser);
            setupLargeSurfaceView(largeUser);
            LogUtil.eJson("LiveFragment setUserInfo largeUser:", largeUser);
        } else {
            int mainSpeakerIndex = -1;
            for (int i = 0; i < listUser.size(); i++) {
                if (listUser.get(i).getUid() == user.getUid()) {
                    listUser.get(i).setId(user.getId());
                    listUser.get(i).setRealname(user.getRealname());
                    listUser.get(i).setStatus(user.getStatus());
                    setUserRoomRole(listUser.get(i));
                    if (listUser.get(i).getRoomRole() == MessageType.RoleType.MAIN_SPEAKER) {
                        mainSpeakerIndex = i;
                    }
                    videoAdapter.notifyDataSetChanged();
                    checkListVideo();
                    LogUtil.eJson("LiveFragment setUserInfo listUser.get(" + i + "):", listUser.get(i));
                    break;
                }
            }
            if (mainSpeakerIndex >= 0) {
                videoListener.onItemClickListener(mainSpeakerIndex);
            }
            LogUtil.e("Live2Fragment setUserInfo mainSpeakerIndex=" + mainSpeakerIndex);
        }
        // In live mode, with more than five users with audio or video open, each open user from
        // index 5 on is announced with 130 if its video is open or 131 if not. Example: seven open
        // users send two messages. This repeats on every lookup result.
        if (isLive) {
            List<UserInfo> openList = getOpenList();
            if (openList.size() > LiveActivity.MAX_VIDEO_USER) {
                for (int i = LiveActivity.MAX_VIDEO_USER; i < openList.size(); i++) {
                    AgoraRtmManager.getInstance().sendChannelMessage(mContext, mLiveActivity.getRoomId(), new RtmMessageEntity(mLiveActivity.getMUser(), openList.get(i), openList.get(i).isOpenVideo() ? MessageType.VIDEO_BEYOND_MAX : MessageType.AUDIO_BEYOND_MAX), null);
                }
            }
        }
    }

    /**
     * A pending push is tried first and the list is hidden. Otherwise the list shows unless
     * pushing, and an empty list is always hidden.
     */
    private void checkListVideo() {
        if (listUser.size() > 0) {
            if (waitForPush && forceInfo != null) {
                setPush(true, forceInfo);
                rvVideo.setVisibility(View.GONE);
                LogUtil.e("LiveFragment checkListVideo waitForPush = true 隐藏列表");
                return;
            }
            rvVideo.setVisibility(isPush ? View.GONE : View.VISIBLE);
            LogUtil.e("LiveFragment checkListVideo isPush=@ rvVideo.setVisibility=", isPush, rvVideo.getVisibility());
        } else {
            rvVideo.setVisibility(View.GONE);
        }
    }

    /**
     * Messages arriving after the fragment is collected are dropped. The codes map as follows:
     * 2004 applies a state event, 2010 ends the push, 2019 clears the frame for a departed user,
     * 2026 handles a departure by uid and 2027 refreshes the list.
     */
    public static class MyHandler extends Handler {
        private WeakReference<Fragment> reference;

        public MyHandler(Fragment fragment) {
            reference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Live2Fragment fragment = (Live2Fragment) reference.get();
            if (fragment != null) {
                if (msg.what == MsgWhat.MSG_UPDATE_LIST) {
                    if (msg.obj != null) {
                        MemberStateEvent event = (MemberStateEvent) msg.obj;
                        fragment.updateView(event.getUid(), event.getType());
                    }
                } else if (msg.what == MsgWhat.MSG_STOP_PUSH) {
                    fragment.setPush(false);
                } else if (msg.what == MsgWhat.MSG_SET_LARGE_NULL) {
                    fragment.removeLargeSurfaceView((UserInfo) msg.obj);
                } else if (msg.what == MsgWhat.MSG_LIVE_REMOVE_USER) {
                    fragment.remoteUserLeft((Integer) msg.obj);
                } else if (msg.what == MsgWhat.MSG_LIVE_LIST_REFRESH) {
                    fragment.refreshRecyclerView();
                }
            }
        }
    }


    /**
     * Ignored with an empty frame or when ClickUtil reports a repeat for this key. The uid is
     * compared again because the message is delayed 500 ms and another user may hold the frame by
     * then.
     */
    private void removeLargeSurfaceView(UserInfo info) {
        if (largeUser == null || ClickUtil.isDoubleClick("remove_large_view")) {
            return;
        }
        if (info.getUid() == largeUser.getUid()) {
            setupLargeSurfaceView(null);
        }
    }

    /**
     * A null user clears the frame, ends any push, and tries to promote list index 0; that
     * promotion is skipped for placeholders. Otherwise the user becomes largeUser. With video on,
     * the local view is built for the host's own uid and a remote view for anyone else. It fills
     * flVideo, and a list refresh is scheduled after 500 ms. With video off, any push ends and an
     * image chosen by role is shown.
     */
    private void setupLargeSurfaceView(UserInfo user) {
        LogUtil.eJson("LiveFragment setupLargeSurfaceView userInfo:", user);
        if (user == null) {
            removeLargeView();
            //移除时判断是否 push
            if (isPush) {
                setPush(false);
            }
            if (listUser.size() > 0) {
                videoListener.onItemClickListener(0);
            }
            return;
        }
        largeUser = user;
        LogUtil.eJson("LiveFragment setupLargeSurfaceView largeUser:", user);
        LogUtil.eJson("LiveFragment setupLargeSurfaceView listUser:", listUser);
        if (largeUser.isOpenVideo()) {
            rlVideo.setVisibility(View.VISIBLE);
            LogUtil.e("LiveFragment setupLargeSurfaceView largeUser openVideo");
            ivOnlyAudio.setVisibility(View.GONE);
            flVideo.setVisibility(View.VISIBLE);
            flVideo.removeAllViews();
            // Relies on the host's user being non-null to compare uids.
            SurfaceView rtcVideo = isLive ? (largeUser.getUid() == mLiveActivity.getMUser().getUid() ? AgoraRtcManager.getInstance().setupLocalVideo(mContext, largeUser.getUid()) :
                    AgoraRtcManager.getInstance().setupRemoteView(mContext, largeUser.getUid())) :
                    (largeUser.getUid() == mCoachActivity.getMUser().getUid() ? AgoraRtcManager.getInstance().setupLocalVideo(mContext, largeUser.getUid()) :
                            AgoraRtcManager.getInstance().setupRemoteView(mContext, largeUser.getUid()));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            flVideo.addView(rtcVideo, layoutParams);
            if (isLive && LiveUtil.isManager(mLiveActivity.getLessonInfo(), mLiveActivity.getMUser())) ivPush.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(MsgWhat.MSG_LIVE_LIST_REFRESH, 500);
        } else {
            LogUtil.e("LiveFragment setupLargeSurfaceView largeUser remove");
            if (isPush) {
                setPush(false);
            }
            rlVideo.setVisibility(View.VISIBLE);
            flVideo.removeAllViews();
            flVideo.setVisibility(View.GONE);
            if (user.getRoomRole() == MessageType.RoleType.MAIN_SPEAKER) {
                ivOnlyAudio.setImageResource(R.mipmap.bg_main_speaker);
            } else {
                ivOnlyAudio.setImageResource(R.mipmap.bg_live);
            }
            ivOnlyAudio.setVisibility(View.VISIBLE);
            ivPush.setVisibility(View.GONE);
        }
        tvName.setText(user.getRealname());
        // The role label appears only in live mode: "主" for 1101, "辅" for 1102, hidden otherwise.
        // A pending push is retried after every redraw.
        if (isLive) {
            if (user.getRoomRole() == MessageType.RoleType.MAIN_SPEAKER) {
                tvRole.setVisibility(View.VISIBLE);
                tvRole.setText("主");
            } else if (user.getRoomRole() == MessageType.RoleType.AID_SPEAKER) {
                tvRole.setVisibility(View.VISIBLE);
                tvRole.setText("辅");
            } else {
                tvRole.setVisibility(View.GONE);
            }
            if (waitForPush && forceInfo != null) {//有等待推送的用户时执行推送
                setPush(true, forceInfo);
            }
        }
        LogUtil.e("LiveFragment setupLargeSurfaceView result rlVideo.visible= @ flVideo.visible = @ ivOnlyAudio.visible=@ name=@", rlVideo.getVisibility(), flVideo.getVisibility(), ivOnlyAudio.getVisibility(), tvName.getText().toString());
    }

    private void refreshRecyclerView() {
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * Clears only the frame; push state and the list are left for the caller to handle.
     */
    private void removeLargeView() {
        largeUser = null;
        flVideo.removeAllViews();
        ivOnlyAudio.setVisibility(View.GONE);
        rlVideo.setVisibility(View.GONE);
        ivPush.setVisibility(View.GONE);
    }

    /**
     * Announces audio and video as closed and stops engine capture, then leaves the RTM channel.
     * liveManager exists only after onCreateView.
     */
    public void leaveChannel() {
        setLocalAudioEnable(false);
        setLocalVideoEnable(false);
        liveManager.leaveRtmChannel();
    }

    /**
     * Maps a user id to a uid, checking the large user first and then the list. Only uids above
     * USER_ID_START are posted as 2026, so an unknown id, which leaves uid at -1, does nothing.
     */
    public void remoteUserLeft(String id) {
        if (TextUtils.isEmpty(id)) return;
        int uid = -1;
        if (largeUser != null && TextUtils.equals(largeUser.getId(), id)) {
            uid = largeUser.getUid();
        } else {
            if (listUser.size() > 0) {
                for (UserInfo user : listUser) {
                    if (user == null) continue;
                    if (TextUtils.equals(id, user.getId())) {
                        uid = user.getUid();
                        break;
                    }
                }
            }
        }
        if (uid > USER_ID_START) {
            Message message = new Message();
            message.what = MsgWhat.MSG_LIVE_REMOVE_USER;
            message.obj = uid;
            handler.sendMessage(message);
        }
    }

    public void remoteUserLeft(int uId) {
        LogUtil.eJson("LiveFragment setupLargeSurfaceView largeUser:", largeUser);
        LogUtil.eJson("LiveFragment setupLargeSurfaceView listUser:", listUser);
        // The frame is cleared 500 ms later through 2019. If pushing in live mode, a main speaker,
        // or an aid speaker when the lesson has no main user, ends the push with setPush(false).
        // That call also updates the icon and menu and, for managers, tells the room. Everyone
        // else only clears the push locally.
        if (largeUser != null && largeUser.getUid() == uId) {
            Message message = new Message();
            message.obj = largeUser;
            message.what = MsgWhat.MSG_SET_LARGE_NULL;
            handler.sendMessageDelayed(message, 500);
            if (isLive && isPush) {
                if (LiveUtil.isMainSpeaker(mLiveActivity.getLessonInfo(), mLiveActivity.getMUser())) {
                    setPush(false);
                } else if (LiveUtil.isAidSpeaker(mLiveActivity.getLessonInfo(), mLiveActivity.getMUser()) && mLiveActivity.getLessonInfo().getMainUser() == null) {
                    setPush(false);
                } else {
                    setPush(false, null);
                }
            }
        } else {
            if (listUser.size() > 0) {
                try {
                    // The iterator removes the first match during the loop without a
                    // ConcurrentModificationException; the adapter and list visibility are then
                    // refreshed.
                    for (Iterator<UserInfo> iterator = listUser.iterator(); iterator.hasNext(); ) {
                        UserInfo user = iterator.next();
                        if (user != null && uId == user.getUid()) {
                            iterator.remove();
                            break;
                        }
                    }
                    videoAdapter.notifyDataSetChanged();
                    checkListVideo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Has an empty body, so calls from joinSuccess and onReceiveMessage have no effect.
     */
    public void muteMainUser(boolean mute) {

    }

    /**
     * Builds a new list on each call of the users with audio or video open: the large user first,
     * then the list entries in order.
     */
    public List<UserInfo> getOpenList() {
        List<UserInfo> list = new ArrayList<>();
        if (largeUser != null && (largeUser.isOpenAudio() || largeUser.isOpenVideo())) list.add(largeUser);
        for (UserInfo user : listUser) if (user != null && (user.isOpenAudio() || user.isOpenVideo())) list.add(user);
        return list;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared RTC manager when the fragment is destroyed.
        AgoraRtcManager.getInstance().onDestroy();
    }

    @OnClick({R.id.iv_push, R.id.rl_global, R.id.rl_video})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_push:
                // Push can be toggled only when the frame holds a user with a nonzero uid; tapping
                // the frame or the global area toggles the host's menu instead.
                if (largeUser != null && largeUser.getUid() != 0) {
                    setPush(!isPush);
                }
                break;
            case R.id.rl_global:
            case R.id.rl_video:
                if (isLive) {
                    mLiveActivity.setMenu(!mLiveActivity.isMenuShow());
                } else {
                    mCoachActivity.setMenu(!mCoachActivity.isMenuShow());
                }
                break;
        }
    }

    /**
     * Live mode only. Sets the flag and icon, then pins the current large user through
     * setForcePushUserInfo, and disables the host's menu while pushing. A manager also tells the
     * room: 117 with the large user as peer, or 119 to cancel.
     */
    public void setPush(boolean isPush) {
        if (isLive) {
            this.isPush = isPush;
            if (ivPush != null) {
                ivPush.setImageDrawable(ContextCompat.getDrawable(mContext, isPush ? R.mipmap.icon_live_push_select : R.mipmap.icon_live_push_default));
            }
            setForcePushUserInfo(largeUser);
            mLiveActivity.setMenuEnable(!this.isPush);
            if (LiveUtil.isManager(mLiveActivity.getLessonInfo(), mLiveActivity.getMUser())) {
                RtmMessageEntity entity = new RtmMessageEntity(mLiveActivity.getMUser(), this.isPush ? MessageType.FORCE_PUSH : MessageType.STOP_PUSH);
                if (this.isPush) entity.setPeerInfo(largeUser);
                AgoraRtmManager.getInstance().sendChannelMessage(mContext, mLiveActivity.getRoomId(), entity, null);
            }
        }
    }

    /**
     * Handles a push requested by someone else. Cancelling always applies, but a push applies only
     * if the peer is already shown. Otherwise it is stored in waitForPush and forceInfo for
     * checkListVideo or setupLargeSurfaceView to retry. Only managers get the icon change; no
     * message is sent and the menu is left alone.
     */
    public void setPush(boolean isPush, UserInfo peerInfo) {
        if (isLive) {
            if (!isPush || inOpenList(peerInfo)) {
                this.isPush = isPush;
                setForcePushUserInfo(peerInfo);
                if (LiveUtil.isManager(mLiveActivity.getLessonInfo(), mLiveActivity.getMUser())) {
                    if (ivPush != null) {
                        ivPush.setImageDrawable(ContextCompat.getDrawable(mContext, this.isPush ? R.mipmap.icon_live_push_select : R.mipmap.icon_live_push_default));
                    }
                }
            } else {
                waitForPush = true;
                forceInfo = peerInfo;
            }
        }
    }

    /**
     * Matches by uid over getOpenList; a null peer gives false.
     */
    private boolean inOpenList(UserInfo peerInfo) {
        boolean exist = false;
        if (peerInfo == null || getOpenList() == null || getOpenList().size() <= 0) {
            return false;
        }
        for (UserInfo user : getOpenList()) {
            if (user == null) continue;
            if (user.getUid() == peerInfo.getUid()) {
                exist = true;
                break;
            }
        }
        return exist;
    }

    /**
     * 根据推送状态切换大窗用户和列表显示
     */
    public void setForcePushUserInfo(UserInfo peerInfo) {
        // While pushing, peerInfo must be non-null, and forceInfo records it. If the peer is in a
        // list entry, clicking that entry moves it into the frame. If it is in neither place,
        // waitForPush stays true until it appears. Cancelling refreshes list visibility, then
        // clears the pending push.
        if (isLive) {
            if (isPush) {
                forceInfo = peerInfo;
                rvVideo.setVisibility(View.GONE);
                //1、推送用户已在大窗
                if (largeUser != null && largeUser.getUid() == peerInfo.getUid()) {
                    rvVideo.setVisibility(View.GONE);
                    waitForPush = false;
                } else {
                    //2、从列表切换到大窗，找不到时等待
                    for (int i = 0; i < listUser.size(); i++) {
                        if (listUser.get(i) != null && listUser.get(i).getUid() == peerInfo.getUid()) {
                            videoListener.onItemClickListener(i);
                            // The click skips a user whose details have not arrived; the push
                            // then waits for them.
                            waitForPush = largeUser == null || largeUser.getUid() != peerInfo.getUid();
                            return;
                        }
                    }
                    waitForPush = true;
                }
            } else {
                //取消推送
                checkListVideo();
                waitForPush = false;
                forceInfo = null;
            }
        }
    }

    /**
     * While pushing, re-sends 117 with the current large user as peer, without checking the
     * manager role.
     */
    public void noticePush() {
        if (isLive) {
            if (isPush) {
                RtmMessageEntity entity = new RtmMessageEntity(mLiveActivity.getMUser(), MessageType.FORCE_PUSH);
                entity.setPeerInfo(largeUser);
                AgoraRtmManager.getInstance().sendChannelMessage(mContext, mLiveActivity.getRoomId(), entity, null);
            }
        }
    }

    /**
     * Live mode only. Copies the new role onto the first uid match, then refreshes the list and
     * redraws the frame so the role label and audio-only image follow the change.
     */
    public void changeRole(UserInfo info) {
        if (isLive) {
            if (largeUser != null && info.getUid() == largeUser.getUid()) {
                largeUser.setRoomRole(info.getRoomRole());
            } else if (listUser.size() > 0) {
                for (int i = 0; i < listUser.size(); i++) {
                    if (listUser.get(i).getUid() == info.getUid()) {
                        listUser.get(i).setRoomRole(info.getRoomRole());
                        break;
                    }
                }
            }
            if (listUser.size() > 0) {
                videoAdapter.notifyDataSetChanged();
            }
            if (largeUser != null) {
                setupLargeSurfaceView(largeUser);
            }
        }
    }

    /**
     * Handed to LiveManager, which exists only after onCreateView.
     */
    public void roomClose() {
        liveManager.roomClose();
    }

    public boolean isPush() {
        return isPush;
    }

    public boolean isWaitForPush() {
        return waitForPush;
    }

    /**
     * User waiting to be pushed, or null when no push is pending or after cancelling.
     */
    public UserInfo getForceInfo() {
        return forceInfo;
    }

    /**
     * Media messages from the room go through the same sendLocalMediaState path as engine
     * callbacks, keyed by the sender's uid. For these codes msg.getUserInfo() must be non-null.
     * All other message types are ignored.
     */
    public void onReceiveMessage(RtmMessageEntity msg) {
        if (msg == null) return;
        switch (msg.getMsgType()) {
            case MessageType.VIDEO_STATE_ON:
                muteMainUser(false);
                sendLocalMediaState(msg.getMsgType(), msg.getUserInfo().getUid());
                break;
            case MessageType.VIDEO_STATE_OFF:
                muteMainUser(true);
                sendLocalMediaState(msg.getMsgType(), msg.getUserInfo().getUid());
                break;
            case MessageType.AUDIO_STATE_ON:
            case MessageType.AUDIO_STATE_OFF:
                sendLocalMediaState(msg.getMsgType(), msg.getUserInfo().getUid());
                break;
            default:
                break;
        }
    }
}
