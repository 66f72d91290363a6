/*
 * Shows the video area of a live lesson (type 5001, hosted by LiveActivity) or a coaching session
 * (any other type, hosted by CoachActivity): one enlarged user plus a vertical list of other users
 * who have audio or video open. Agora RTC callbacks and incoming RTM channel messages are turned
 * into state codes and posted to MyHandler, which calls updateView; updateView opens or closes
 * entries in largeUser and listUser, and member details are then filled in asynchronously through
 * LessonApi. Push state (isPush, waitForPush, forceInfo) pins one user to the large view, hides
 * the list, and is broadcast to the channel when the local user is a manager.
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
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class LiveFragment extends BaseFragment {

    /**
     * Only one of these two host references is assigned in onCreate, chosen by type, so every
     * access is guarded by a type check.
     */
    private LiveActivity mLiveActivity;
    private CoachActivity mCoachActivity;
    /**
     * Users shown as list thumbnails; the user in largeUser is kept out of this list and swapped
     * back in when another thumbnail is clicked.
     */
    private final List<UserInfo> listUser = new ArrayList<>();
    /**
     * Built during construction, so messages run on the looper of the thread that created the
     * fragment; it holds the fragment only weakly.
     */
    private final MyHandler handler = new MyHandler(this);
    /**
     * waitForPush and forceInfo record a push request for a user who is not open yet;
     * checkListVideo and setupLargeSurfaceView retry it once that user shows up.
     */
    private boolean isPush = false;
    private boolean waitForPush = false;
    private UserInfo forceInfo;
    /**
     * Replaced in onCreate by the "live_type" argument; 5001 selects the LiveActivity paths and
     * every other value the CoachActivity paths.
     */
    private int type = LiveType.LIVE;
    private LiveManager liveManager;
    /**
     * Remote uids at or below this value are ignored by the media-state callbacks and by
     * remoteUserLeft(String).
     */
    private static final int USER_ID_START = 10;
    /**
     * Set on the first join or rejoin so joinSuccess runs its setup only once per fragment
     * instance.
     */
    private boolean isJoinSuccess = false;
    @BindView(R.id.rl_video)
    RelativeLayout rlVideo;
    @BindView(R.id.fl_video)
    FrameLayout flVideo;
    @BindView(R.id.iv_only_audio)
    ImageView ivOnlyAudio;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_role)
    TextView tvRole;
    @BindView(R.id.iv_push)
    ImageView ivPush;
    @BindView(R.id.rv_video)
    RecyclerView rvVideo;
    private LiveVideoAdapter videoAdapter;
    private UserInfo largeUser;
    /**
     * Receives the result from LiveManager, which is built in onCreateView.
     */
    private final cn.edu.pellazo.aicfe.liveandroid.listener.callback.Callback callback = new cn.edu.pellazo.aicfe.liveandroid.listener.callback.Callback() {
        @Override
        public void onSuccess() {
            LogUtil.e("LiveFragment onSuccess");
            // On success in a live lesson, a manager announces itself with message 112, with
            // itself as the peer, before the host reloads its member list.
            if (type == LiveType.LIVE && LiveUtil.isManager(mLiveActivity.getLessonInfo(), mLiveActivity.getMUser())) {
                RtmMessageEntity rtmMessageEntity = new RtmMessageEntity(mLiveActivity.getMUser(), MessageType.CHANGE_ROLE);
                rtmMessageEntity.setPeerInfo(mLiveActivity.getMUser());
                AgoraRtmManager.getInstance().sendChannelMessage(mContext, mLiveActivity.getRoomId(), rtmMessageEntity, null);
            }
            if (type == LiveType.LIVE) {
                mLiveActivity.getMembers();
                LogUtil.e("LiveFragment onSuccess getMembers");
            }
        }

        @Override
        public void onFailed(int errorCode, String errorMessage) {
            ToastUtil.getInstance().showToast(errorMessage);
            if (type == LiveType.LIVE) {
                // Failure is retried by posting 2007 to the host activity's handler after one
                // second; the host decides what 2007 does.
                mLiveActivity.handler.sendEmptyMessageDelayed(MsgWhat.MSG_LIVE_LEAVE, 1000L);
            } else {
                mCoachActivity.handler.sendEmptyMessageDelayed(MsgWhat.MSG_LIVE_LEAVE, 1000L);
            }

        }
    };
    /**
     * Agora engine callbacks; any view work is posted to handler instead of done here, except
     * dismissing the loading dialog.
     */
    private final IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            LogUtil.e("onJoinChannelSuccess uid=" + uid + " 进入房间成功");
            dismissLoadingDialog(false);
            // Both a first join and a rejoin end here, and isJoinSuccess keeps the setup from
            // repeating.
            joinSuccess();
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onRejoinChannelSuccess(channel, uid, elapsed);
            LogUtil.e("onRejoinChannelSuccess uid=" + uid + "再次进入房间成功");
            dismissLoadingDialog(false);
            joinSuccess();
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
        }


        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            super.onUserOffline(uid, reason);
            LogUtil.e("onUserOffline uid=" + uid);
            // A remote user going offline becomes message 2026, which reaches remoteUserLeft(int)
            // through MyHandler.
            Message message = new Message();
            message.what = MsgWhat.MSG_LIVE_REMOVE_USER;
            message.obj = uid;
            handler.sendMessage(message);

        }

        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
            LogUtil.e("video uid=" + uid + "的state=" + state + " reason=" + reason);
            // Low uids are never shown as tiles, so their video changes are dropped before any
            // state code is posted.
            if (uid <= USER_ID_START) {
                return;
            }
            // Three (state, reason) pairs, (0,0), (2,0) and (2,6), all report code 133 for the
            // uid, and (0,5) reports 134; every other pair is ignored.
            if (state == 0 && reason == 0) {
                sendLocalMediaState(MessageType.VIDEO_STATE_ON, uid);
            } else if (state == 2 && reason == 0) {
                sendLocalMediaState(MessageType.VIDEO_STATE_ON, uid);
            } else if (state == 2 && reason == 6) {
                sendLocalMediaState(MessageType.VIDEO_STATE_ON, uid);
            } else if (state == 0 && reason == 5) {
                sendLocalMediaState(MessageType.VIDEO_STATE_OFF, uid);
                // If the user who stopped video is the pushed large user, push is cancelled
                // through message 2010, which calls setPush(false).
                if (isPush && largeUser != null && largeUser.getUid() == uid) {
                    handler.sendEmptyMessage(MsgWhat.MSG_STOP_PUSH);
                }
            }
        }

        @Override
        public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
            super.onRemoteAudioStateChanged(uid, state, reason, elapsed);
            LogUtil.e("audio uid=" + uid + "的state=" + state + " reason=" + reason);
            // In coaching mode any remote audio change cancels a pending 2025 message on the coach
            // activity, even for low uids.
            if (type != LiveType.LIVE) {
                mCoachActivity.handler.removeMessages(MsgWhat.MSG_PEER_OFFLINE);
            }
            if (uid <= USER_ID_START) {
                LogUtil.e("LiveFragment onRemoteAudioStateChanged 不监听 audio uid=" + uid + "的state=" + state + " reason=" + reason);
                return;
            }
            // Only (2,0) and (0,5) are mapped, to codes 136 and 137; other audio transitions leave
            // the tiles unchanged.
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
            // Every error closes the loading dialog; codes 1027 and 1017 only get a more specific
            // log line.
            super.onError(err);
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
            // Any connection state change also closes the loading dialog, so it never stays up
            // after the first connection event.
            dismissLoadingDialog(false);
            LogUtil.e("onConnectionStateChanged state=" + state + " reason=" + reason);
        }
    };

    /**
     * Factory that stores the mode in the arguments; onCreate reads it back, defaulting to 5001
     * when it is missing.
     */
    public static LiveFragment getInstance(int type) {
        LiveFragment fragment = new LiveFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("live_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The read is wrapped so a failure leaves type at its field default of 5001.
            try {
                type = getArguments().getInt("live_type", LiveType.LIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // mContext must be the matching host activity for the type, or this cast throws
        // ClassCastException.
        if (type == LiveType.LIVE) {
            this.mLiveActivity = (LiveActivity) mContext;
        } else {
            this.mCoachActivity = (CoachActivity) mContext;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_live, container, false);
        ButterKnife.bind(this, layout);
        // The RTC engine is set up with this fragment's handler before LiveManager is created, so
        // the join callbacks arrive at eventHandler.
        AgoraRtcManager.getInstance().init(mContext, eventHandler);
        // Stays up until a join, rejoin, error or connection change callback dismisses it.
        showLoadingDialog();
        if (type == LiveType.LIVE) {
            liveManager = new LiveManager(mContext, mLiveActivity.getMUser(), mLiveActivity.getRoomId(), callback);
        } else {
            liveManager = new LiveManager(mContext, mCoachActivity.getMUser(), mCoachActivity.getRoomId(), callback);
        }
        initVideoList();
        return layout;
    }

    //是否屏蔽主讲人的视频流
    public void muteMainUser(boolean isMute) {
        // In a live lesson only the main user's remote video is muted or unmuted, and only when
        // the lesson info names a main user; in coaching mode all remote video is toggled.
        // Exceptions are only printed.
        try {
            if (type == LiveType.LIVE) {
                if (mLiveActivity.getLessonInfo() != null && mLiveActivity.getLessonInfo().getMainUser() != null) {
                    AgoraRtcManager.getInstance().muteRemoteVideoStream(mLiveActivity.getLessonInfo().getMainUser().getUid(), isMute);
                }
            } else {
                AgoraRtcManager.getInstance().muteAllRemoteVideoStream(isMute);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initVideoList() {
        // Called from onCreateView after ButterKnife.bind, since it needs rvVideo.
        rvVideo.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        videoAdapter = new LiveVideoAdapter(mContext,
                (type == LiveType.LIVE) ? mLiveActivity.getMUser() : mCoachActivity.getMUser(), listUser, type);
        videoAdapter.setListener(videoListener);
        rvVideo.setAdapter(videoAdapter);
    }


    /**
     * Runs after the channel is joined: mutes uid 1's audio and video, mutes the main user's
     * video, and opens the local microphone for a main speaker in a live lesson or for any type
     * 5002 user. It then sends message 138 naming the peer, which is the lesson's main user in
     * live mode or getUUser() in coaching mode.
     */
    private void joinSuccess() {
        if (isJoinSuccess) {
            return;
        }
        isJoinSuccess = true;
        AgoraRtcManager.getInstance().muteRemoteVideoStream(1, true);
        AgoraRtcManager.getInstance().muteRemoteAudioStream(1, true);
        muteMainUser(true);
        // A coaching type other than 5001 or 5002 gets neither branch, so its microphone is left
        // as it was.
        if (type == LiveType.LIVE && LiveUtil.isMainSpeaker(mLiveActivity.getLessonInfo(), mLiveActivity.getMUser())) {
            setLocalAudioEnable(true);
        } else if (type == LiveType.COACH) {
            setLocalAudioEnable(true);
        }
        try {
            UserInfo sendInfo = null;
            UserInfo peer = null;
            if (type == LiveType.LIVE && mLiveActivity != null) {
                sendInfo = mLiveActivity.getMUser() != null ? mLiveActivity.getMUser() : null;
                if (mLiveActivity.getLessonInfo() != null && mLiveActivity.getLessonInfo().getMainUser() != null) {
                    peer = mLiveActivity.getLessonInfo().getMainUser();
                }
            } else if (mCoachActivity != null) {
                sendInfo = mCoachActivity.getMUser() != null ? mCoachActivity.getMUser() : null;
                peer = mCoachActivity.getUUser() != null ? mCoachActivity.getUUser() : null;
            }
            // Message 138 is only sent when both sender and peer are known; otherwise nothing goes
            // out and no error is raised.
            if (sendInfo != null && peer != null) {
                String roomId = (type == LiveType.LIVE) ? mLiveActivity.getRoomId() : mCoachActivity.getRoomId();
                AgoraRtmManager.getInstance().sendChannelMessage(mContext, roomId, new RtmMessageEntity(sendInfo, peer, MessageType.SHARE_VIDEO_STATES), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reached only through handler message 2004; every code is posted on EventBus, but only 133,
     * 106 and 136 open a tile and only 134, 137 and 107 close one.
     */
    private void updateView(int uid, int updateStates) {
        LogUtil.e("LiveFragment updateView uid=" + uid + " updateStates=" + updateStates);
        EventBus.getDefault().post(new MemberStateEvent(uid, updateStates));
        switch (updateStates) {
            case MessageType.VIDEO_STATE_ON:
            case MessageType.SHARE_STATES_ON:
            case MessageType.AUDIO_STATE_ON:
                setOpenStates(uid, updateStates);
                break;
            case MessageType.VIDEO_STATE_OFF:
            case MessageType.AUDIO_STATE_OFF:
            case MessageType.SHARE_STATES_OFF:
                setCloseStates(uid, updateStates);
                break;
        }

    }

    /**
     * Clears the audio flag for 137 or the video flag for 134 and 107 on the matching user. A user
     * with neither flag left leaves the view; otherwise it is redrawn. For example, a large user
     * with video and audio who gets 137 keeps the large view untouched because video is still on.
     */
    private void setCloseStates(int uid, int updateStates) {
        LogUtil.e("LiveFragment setCloseStates uid=" + uid + " updateStates=" + updateStates);
        if (largeUser != null && largeUser.getUid() == uid) {
            if (updateStates == MessageType.AUDIO_STATE_OFF) {
                largeUser.setOpenAudio(false);
                if (largeUser.isOpenVideo()) {
                    LogUtil.e("LiveFragment setCloseStates MessageType.AUDIO_STATE_OFF largeUser video open");
                    return;
                }
            } else if (updateStates == MessageType.VIDEO_STATE_OFF || updateStates == MessageType.SHARE_STATES_OFF) {
                largeUser.setOpenVideo(false);
                LogUtil.e("LiveFragment setCloseStates largeUser video close");
            }
            // When the large user has nothing open, setupLargeSurfaceView(null) clears it and
            // promotes listUser[0], if any, to the large view.
            if (!largeUser.isOpenVideo() && !largeUser.isOpenAudio()) {
                LogUtil.e("LiveFragment setCloseStates largeUser==null");
                setupLargeSurfaceView(null);
            } else {
                if (type == LiveType.LIVE) {
                    largeUser.setRoomRole(LiveUtil.getRoomRole(mLiveActivity.getLessonInfo(), largeUser));
                }
                LogUtil.e("LiveFragment setCloseStates largeUser video=@ audio=@", largeUser.isOpenVideo(), largeUser.isOpenAudio());
                setupLargeSurfaceView(largeUser);
            }
        } else {
            // The loop breaks right after any removal, so changing listUser while iterating does
            // not continue past that point.
            if (listUser.size() > 0) {
                for (UserInfo user : listUser) {
                    if (user != null && user.getUid() == uid) {
                        if (updateStates == MessageType.AUDIO_STATE_OFF) {
                            user.setOpenAudio(false);
                            if (user.isOpenVideo()) {
                                break;
                            }
                        } else if (updateStates == MessageType.VIDEO_STATE_OFF || updateStates == MessageType.SHARE_STATES_OFF) {
                            user.setOpenVideo(false);
                        }
                        // A list user with both flags off is dropped; after that the adapter is
                        // refreshed and list visibility is recomputed.
                        if (!user.isOpenAudio() && !user.isOpenVideo()) {
                            listUser.remove(user);
                        } else {
                            if (type == LiveType.LIVE) {
                                user.setRoomRole(LiveUtil.getRoomRole(mLiveActivity.getLessonInfo(), user));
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
     * Marks audio open for 136, or video open for 133 and 106, on the matching user. The first
     * user to open anything becomes largeUser; a later open for an unknown uid adds a list entry,
     * and repeated opens for a flag already set return early.
     */
    private void setOpenStates(int uid, int updateStates) {
        LogUtil.e("LiveFragment setOpenStates uid=" + uid + " updateStates=" + updateStates);
        // A new large user is not drawn here; getUserInfo fetches its details and setUserInfo then
        // calls setupLargeSurfaceView.
        if (largeUser == null) {
            largeUser = new UserInfo(uid);
            if (updateStates == MessageType.AUDIO_STATE_ON) {
                largeUser.setOpenAudio(true);
                if (largeUser.isOpenVideo()) {
                    LogUtil.e("LiveFragment setOpenStates MessageType.AUDIO_STATE_ON video open");
                    return;
                }
            } else if (updateStates == MessageType.VIDEO_STATE_ON || updateStates == MessageType.SHARE_STATES_ON) {
                largeUser.setOpenVideo(true);
                LogUtil.e("LiveFragment setOpenStates MessageType.VIDEO_STATE_ON video open");
            }
            if (type == LiveType.LIVE) {
                largeUser.setRoomRole(LiveUtil.getRoomRole(mLiveActivity.getLessonInfo(), largeUser));
            }
            getUserInfo(largeUser);
        } else if (largeUser.getUid() == uid) {
            if (updateStates == MessageType.AUDIO_STATE_ON) {
                if (largeUser.isOpenAudio()) {
                    return;
                }
                largeUser.setOpenAudio(true);
                // If audio opens while video is already showing, the video view is left as it is.
                if (largeUser.isOpenVideo()) {
                    return;
                }
            } else if (updateStates == MessageType.VIDEO_STATE_ON || updateStates == MessageType.SHARE_STATES_ON) {
                if (largeUser.isOpenVideo()) {
                    return;
                }
                largeUser.setOpenVideo(true);
                largeUser.setOpenShare(updateStates == MessageType.SHARE_STATES_ON);
            }
            setupLargeSurfaceView(largeUser);
        } else {
            // Returns at the first null entry without adding anything.
            for (int i = 0; i < listUser.size(); i++) {
                if (listUser.get(i) == null) {
                    return;
                }
                if (listUser.get(i).getUid() == uid) {
                    if (updateStates == MessageType.AUDIO_STATE_ON) {
                        if (listUser.get(i).isOpenAudio()) {
                            return;
                        }
                        listUser.get(i).setOpenAudio(true);
                        if (listUser.get(i).isOpenVideo()) {
                            return;
                        }
                    } else if (updateStates == MessageType.VIDEO_STATE_ON || updateStates == MessageType.SHARE_STATES_ON) {
                        if (listUser.get(i).isOpenVideo()) {
                            return;
                        }
                        listUser.get(i).setOpenVideo(true);
                    }
                    if (type == LiveType.LIVE) {
                        listUser.get(i).setRoomRole(LiveUtil.getRoomRole(mLiveActivity.getLessonInfo(), listUser.get(i)));
                    }
                    // An existing list entry only needs its role refreshed and the adapter
                    // redrawn; no details are fetched again.
                    videoAdapter.notifyDataSetChanged();
                    return;
                }
            }
            // Reached only when no list entry has the uid. The new user is added only if a flag
            // was set, so codes outside 133, 106 and 136 add nothing.
            UserInfo userInfo = new UserInfo(uid);
            if (updateStates == MessageType.AUDIO_STATE_ON) {
                userInfo.setOpenAudio(true);
            } else if (updateStates == MessageType.VIDEO_STATE_ON || updateStates == MessageType.SHARE_STATES_ON) {
                userInfo.setOpenVideo(true);
                userInfo.setOpenShare(updateStates == MessageType.SHARE_STATES_ON);
            }
            if (userInfo.isOpenVideo() || userInfo.isOpenAudio()) {
                if (type == LiveType.LIVE) {
                    userInfo.setRoomRole(LiveUtil.getRoomRole(mLiveActivity.getLessonInfo(), userInfo));
                    // In a live lesson a main speaker is put at index 0 so it is the first
                    // candidate to be promoted when the large view empties.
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
     * Tells this fragment and the channel the local audio state (136 or 137) before switching the
     * engine's microphone.
     */
    public void setLocalAudioEnable(boolean enable) {
        if (type == LiveType.LIVE) {
            sendRtmMediaState(enable ? MessageType.AUDIO_STATE_ON : MessageType.AUDIO_STATE_OFF, mLiveActivity.getRoomId(), mLiveActivity.getMUser(), mLiveActivity);
        } else {
            sendRtmMediaState(enable ? MessageType.AUDIO_STATE_ON : MessageType.AUDIO_STATE_OFF, mCoachActivity.getRoomId(), mCoachActivity.getMUser(), mCoachActivity);
        }
        AgoraRtcManager.getInstance().enableLocalAudio(enable);
    }

    /**
     * Like setLocalAudioEnable with 133 or 134, and also logs an open_video or close_video action,
     * tagged "course_check" or "course" in live mode and "one_to_one" with the guide id in
     * coaching mode.
     */
    public void setLocalVideoEnable(boolean enable) {
        if (type == LiveType.LIVE) {
            sendRtmMediaState(enable ? MessageType.VIDEO_STATE_ON : MessageType.VIDEO_STATE_OFF, mLiveActivity.getRoomId(), mLiveActivity.getMUser(), mLiveActivity);
            UsersLogUtil.logUserAction(new LogUserActionBody(mLiveActivity.isCheck() ? "course_check" : "course", mLiveActivity.getMUser().getId(),
                    enable ? "open_video" : "close_video", mLiveActivity.getLessonInfo().getId()));
        } else {
            sendRtmMediaState(enable ? MessageType.VIDEO_STATE_ON : MessageType.VIDEO_STATE_OFF, mCoachActivity.getRoomId(), mCoachActivity.getMUser(), mCoachActivity);
            UsersLogUtil.logUserAction(new LogUserActionBody("one_to_one", mCoachActivity.getMUser().getId(),
                    enable ? "open_video" : "close_video", mCoachActivity.getGuideId()));
        }
        AgoraRtcManager.getInstance().enableLocalVideo(enable);
    }

    /**
     * Updates the local tiles first through sendLocalMediaState, then broadcasts the same state
     * code for mUser to the room over RTM.
     */
    public void sendRtmMediaState(int state, String roomId, UserInfo mUser, Activity activity) {
        sendLocalMediaState(state, mUser.getUid());
        RtmMessageEntity rtEntity = new RtmMessageEntity(mUser, state);
        AgoraRtmManager.getInstance().sendChannelMessage(activity, roomId, rtEntity, null);
    }


    /**
     * Wraps the code and uid as a MemberStateEvent in message 2004, so updateView always runs on
     * the handler's looper.
     */
    public void sendLocalMediaState(int state, int uid) {
        Message m = new Message();
        m.what = MsgWhat.MSG_UPDATE_LIST;
        m.obj = new MemberStateEvent(uid, state);
        handler.sendMessage(m);
        LogUtil.e("LiveFragment sendLocalMediaState uid=" + uid + " type=" + state);
    }

    /**
     * Looks up member details by room id and uid. An unsuccessful call, an empty body or a network
     * failure all fall back to a placeholder with empty id and name and status "none", so
     * setUserInfo is always called once per lookup.
     */
    private void getUserInfo(UserInfo userinfo) {
        LogUtil.eJson("LiveFragment getUserInfo userinfo:", userinfo);
        if (userinfo == null) {
            return;
        }
        String lessonId = (type == LiveType.LIVE) ? mLiveActivity.getRoomId() : mCoachActivity.getRoomId();
        ServiceGenerator.createService(LessonApi.class)
                .memberRelationGet(lessonId, String.valueOf(userinfo.getUid()))
                .enqueue(new retrofit2.Callback<List<UserInfoResult>>() {
                    @Override
                    public void onResponse(Call<List<UserInfoResult>> call, Response<List<UserInfoResult>> response) {
                        if (response.isSuccessful() && response.body() != null && response.body().size() > 0) {
                            setUserInfo(UserInfo.copy(response.body().get(0)));
                        } else {
                            setUserInfo(UserInfo.copy(getEmptyUser(userinfo)));
                        }
                    }

                    @Override
                    public void onFailure(Call<List<UserInfoResult>> call, Throwable t) {
                        setUserInfo(UserInfo.copy(getEmptyUser(userinfo)));
                    }
                });
    }

    /**
     * The placeholder keeps the uid so setUserInfo can still find the matching tile.
     */
    private UserInfoResult getEmptyUser(UserInfo userinfo) {
        UserInfoResult user = new UserInfoResult();
        user.setId("");
        user.setRealname("");
        user.setStatus("none");
        user.setUid(userinfo.getUid());
        return user;
    }

    /**
     * Copies id, name and status onto the large user or the first list user with the same uid,
     * then redraws. A result whose uid is on neither is ignored.
     */
    private void setUserInfo(UserInfo userinfo) {
        LogUtil.eJson("LiveFragment setUserInfo userinfo:", userinfo);
        if (largeUser != null && largeUser.getUid() == userinfo.getUid()) {
            largeUser.setId(userinfo.getId());
            largeUser.setRealname(userinfo.getRealname());
            largeUser.setStatus(userinfo.getStatus());
            if (type == LiveType.LIVE) {
                largeUser.setRoomRole(LiveUtil.getRoomRole(mLiveActivity.getLessonInfo(), userinfo));
            }
            setupLargeSurfaceView(largeUser);
        } else {
            for (int i = 0; i < listUser.size(); i++) {
                if (listUser.get(i).getUid() == userinfo.getUid()) {
                    listUser.get(i).setId(userinfo.getId());
                    listUser.get(i).setRealname(userinfo.getRealname());
                    listUser.get(i).setStatus(userinfo.getStatus());
                    if (type == LiveType.LIVE) {
                        listUser.get(i).setRoomRole(LiveUtil.getRoomRole(mLiveActivity.getLessonInfo(), userinfo));
                    }
                    videoAdapter.notifyDataSetChanged();
                    checkListVideo();
                    break;
                }
            }
        }
        // In a live lesson with five or more list users, every user from index 4 on is announced
        // with 130 if video is open or 131 otherwise; with six users that sends messages for
        // indices 4 and 5.
        if (type == LiveType.LIVE && listUser.size() >= 5) {
            for (int i = 4; i < listUser.size(); i++) {
                AgoraRtmManager.getInstance().sendChannelMessage(mContext, mLiveActivity.getRoomId(), new RtmMessageEntity(mLiveActivity.getMUser(), listUser.get(i),
                        listUser.get(i).isOpenVideo() ? MessageType.VIDEO_BEYOND_MAX : MessageType.AUDIO_BEYOND_MAX), null);
            }
        }
    }

    /**
     * Dispatches 2004 to updateView, 2010 to setPush(false), 2019 to removeLargeSurfaceView, 2026
     * to remoteUserLeft(int) and 2027 to an adapter refresh. Messages that arrive after the
     * fragment is collected are dropped.
     */
    public static class MyHandler extends Handler {
        private final WeakReference<Fragment> reference;

        public MyHandler(Fragment reference) {
            this.reference = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LiveFragment fragment = (LiveFragment) reference.get();
            if (fragment != null) {
                if (msg.what == MsgWhat.MSG_UPDATE_LIST) {
                    if (msg.obj != null) {
                        MemberStateEvent memberEntity = (MemberStateEvent) msg.obj;
                        fragment.updateView(memberEntity.getUid(), memberEntity.getType());
                    }
                } else if (msg.what == MsgWhat.MSG_STOP_PUSH) {
                    fragment.setPush(false);
                } else if (msg.what == MsgWhat.MSG_SET_LARGE_NULL) {
                    fragment.removeLargeSurfaceView((UserInfo) msg.obj);
                } else if (msg.what == MsgWhat.MSG_LIVE_REMOVE_USER) {
                    fragment.remoteUserLeft(((int) msg.obj));
                } else if (msg.what == MsgWhat.MSG_LIVE_LIST_REFRESH) {
                    fragment.refreshRecyclerView();
                }
            }
        }
    }

    /**
     * Swaps a thumbnail with the large view: the clicked user leaves the list, the previous large
     * user (if its uid is not 0) takes that same position, and the clicked copy is drawn large.
     * For example, clicking index 2 puts the old large user at index 2.
     */
    private final LiveVideoAdapter.OnItemClickListener videoListener = new LiveVideoAdapter.OnItemClickListener() {
        @Override
        public void onItemClickListener(int position) {
            if (position >= listUser.size() || listUser.get(position) == null) {
                return;
            }
            try {
                // The clone is drawn large, and the original removed from the list is not reused.
                UserInfo userInfo = (UserInfo) listUser.get(position).clone();
                if (type == LiveType.LIVE) {
                    userInfo.setRoomRole(LiveUtil.getRoomRole(mLiveActivity.getLessonInfo(), userInfo));
                }
                // Users without a uid or without a fetched name cannot be promoted, so a click
                // before getUserInfo returns does nothing.
                if (userInfo.getUid() == 0 || TextUtils.isEmpty(userInfo.getRealname())) {
                    return;
                }
                listUser.remove(position);
                videoAdapter.notifyDataSetChanged();
                if (largeUser != null && largeUser.getUid() != 0) {
                    if (type == LiveType.LIVE) {
                        largeUser.setRoomRole(LiveUtil.getRoomRole(mLiveActivity.getLessonInfo(), largeUser));
                    }
                    listUser.add(position, largeUser);
                    videoAdapter.notifyDataSetChanged();
                }
                setupLargeSurfaceView(userInfo);
                checkListVideo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * The list is hidden when empty or while push is active; a pending push for forceInfo is
     * retried here whenever the list is non-empty.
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
     * Removal runs after a 500 ms delay, only if the user is still the large user, and is skipped
     * when isDoubleClick reports a repeat of the "remove_large_view" key.
     */
    private void removeLargeSurfaceView(UserInfo userInfo) {
        if (largeUser == null) {
            return;
        }
        if (ClickUtil.isDoubleClick("remove_large_view")) {
            return;
        }
        if (userInfo.getUid() == largeUser.getUid()) {
            setupLargeSurfaceView(null);
        }
    }

    /**
     * A null user or one with nothing open clears the large view and ends push. Otherwise the user
     * becomes largeUser and is drawn as a video surface when video is open, or as the audio-only
     * icon when only audio is open.
     */
    private void setupLargeSurfaceView(UserInfo userinfo) {
        LogUtil.eJson("LiveFragment setupLargeSurfaceView userInfo:", userinfo);
        if (userinfo == null) {
            removeLargeView();
            if (isPush) {
                setPush(false);
            }
            if (listUser.size() > 0) {
                // Clearing the large view promotes list index 0 through the click handler, which
                // also removes that user from the list.
                videoListener.onItemClickListener(0);
            }
            return;
        }
        this.largeUser = userinfo;
        if (type == LiveType.LIVE) {
            largeUser.setRoomRole(LiveUtil.getRoomRole(mLiveActivity.getLessonInfo(), largeUser));
        }
        LogUtil.eJson("LiveFragment setupLargeSurfaceView largeUser:", largeUser);
        LogUtil.eJson("LiveFragment setupLargeSurfaceView listUser:", listUser);
        // Local and remote users need different engine setups, so the large uid is compared with
        // the host's own user.
        if (largeUser.isOpenVideo()) {
            rlVideo.setVisibility(View.VISIBLE);
            LogUtil.e("LiveFragment setupLargeSurfaceView largeUser openVideo");
            ivOnlyAudio.setVisibility(View.GONE);
            flVideo.setVisibility(View.VISIBLE);
            flVideo.removeAllViews();
            SurfaceView rtcVideo = null;
            if (type == LiveType.LIVE) {
                if (largeUser.getUid() == mLiveActivity.getMUser().getUid()) {
                    rtcVideo = AgoraRtcManager.getInstance().setupLocalVideo(mContext, largeUser.getUid());
                } else {
                    rtcVideo = AgoraRtcManager.getInstance().setupRemoteView(mContext, largeUser.getUid());
                }
            } else {
                if (largeUser.getUid() == mCoachActivity.getMUser().getUid()) {
                    rtcVideo = AgoraRtcManager.getInstance().setupLocalVideo(mContext, largeUser.getUid());
                } else {
                    rtcVideo = AgoraRtcManager.getInstance().setupRemoteView(mContext, largeUser.getUid());
                }
            }

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            flVideo.addView(rtcVideo, layoutParams);
            // The list is refreshed 500 ms later through message 2027.
            handler.sendEmptyMessageDelayed(MsgWhat.MSG_LIVE_LIST_REFRESH, 500);
        } else if (largeUser.isOpenAudio()) {
            LogUtil.e("LiveFragment setupLargeSurfaceView largeUser open audio");
            rlVideo.setVisibility(View.VISIBLE);
            flVideo.removeAllViews();
            flVideo.setVisibility(View.GONE);
            ivOnlyAudio.setVisibility(View.VISIBLE);
            ivPush.setVisibility(View.GONE);
        } else {
            LogUtil.e("LiveFragment setupLargeSurfaceView largeUser remove");
            removeLargeView();
            if (isPush) {
                setPush(false);
            }
            return;
        }
        tvName.setText(userinfo.getRealname());
        if (type == LiveType.LIVE) {
            if (userinfo.getRoomRole() == MessageType.RoleType.MAIN_SPEAKER) {
                tvRole.setVisibility(View.VISIBLE);
                tvRole.setText("主");
            } else if (userinfo.getRoomRole() == MessageType.RoleType.AID_SPEAKER) {
                tvRole.setVisibility(View.VISIBLE);
                tvRole.setText("辅");
            } else {
                tvRole.setVisibility(View.GONE);
            }
            // In a live lesson, drawing a new large user retries a push that was waiting for that
            // user to appear.
            if (waitForPush && forceInfo != null) {
                setPush(true, forceInfo);
            }
        }

        LogUtil.e("LiveFragment setupLargeSurfaceView result rlVideo.visible= @ flVideo.visible = @ ivOnlyAudio.visible=@ name=@", rlVideo.getVisibility(), flVideo.getVisibility(), ivOnlyAudio.getVisibility(), tvName.getText().toString());
    }

    private void refreshRecyclerView() {
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the large area and clears largeUser; callers handle push and promotion afterwards.
     */
    private void removeLargeView() {
        largeUser = null;
        flVideo.removeAllViews();
        ivOnlyAudio.setVisibility(View.GONE);
        rlVideo.setVisibility(View.GONE);
        ivPush.setVisibility(View.GONE);
    }

    /**
     * Announces audio and video as closed before leaving the RTM channel, so peers get the closing
     * states first.
     */
    public void leaveChannel() {
        setLocalAudioEnable(false);
        setLocalVideoEnable(false);
        liveManager.leaveRtmChannel();
    }


    /**
     * Maps an RTM peer id to a uid by checking the large user and then the list, and posts 2026
     * only for uids above USER_ID_START. An unknown id leaves uid at -1, so nothing is posted.
     */
    public void remoteUserLeft(String peerId) {
        if (TextUtils.isEmpty(peerId)) {
            return;
        }
        int uid = -1;
        if (largeUser != null && TextUtils.equals(largeUser.getId(), peerId)) {
            uid = largeUser.getUid();
        } else if (listUser.size() > 0) {
            for (UserInfo user : listUser) {
                if (user != null && TextUtils.equals(peerId, user.getId())) {
                    uid = user.getUid();
                    break;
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


    /**
     * For the large user, removal is delayed 500 ms through 2019; for a list user, the first match
     * is removed at once and the list is refreshed.
     */
    public void remoteUserLeft(int uId) {
        LogUtil.eJson("LiveFragment setupLargeSurfaceView largeUser:", largeUser);
        LogUtil.eJson("LiveFragment setupLargeSurfaceView listUser:", listUser);
        if (largeUser != null && largeUser.getUid() == uId) {
            Message msg = new Message();
            msg.obj = largeUser;
            msg.what = MsgWhat.MSG_SET_LARGE_NULL;
            handler.sendMessageDelayed(msg, 500);
            // When the large user leaves during a live push, a main speaker, or an aid speaker in
            // a lesson with no main user, cancels through setPush(false), which also broadcasts as
            // a manager; anyone else only resets push locally.
            if (type == LiveType.LIVE && isPush) {
                if (LiveUtil.isMainSpeaker(mLiveActivity.getLessonInfo(), mLiveActivity.getMUser())) {
                    setPush(false);
                } else if (LiveUtil.isAidSpeaker(mLiveActivity.getLessonInfo(), mLiveActivity.getMUser()) && mLiveActivity.getLessonInfo().getMainUser() == null) {
                    setPush(false);
                } else {
                    setPush(false, null);
                }
            }

        } else if (listUser.size() > 0) {
            try {
                for (UserInfo user : listUser) {
                    if (user != null && (uId == user.getUid())) {
                        listUser.remove(user);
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

    //已经播放的人
    public List<UserInfo> getOpenList() {
        // Returns a new list with the large user first, then the list users; changing it does not
        // change listUser.
        List<UserInfo> list = new ArrayList<>();
        if (largeUser != null) {
            list.add(largeUser);
        }
        if (listUser.size() > 0) {
            list.addAll(listUser);
        }
        return list;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing the shared RTC engine here means a new fragment must call init again, as
        // onCreateView does.
        AgoraRtcManager.getInstance().onDestroy();
    }

    /**
     * Taps on either video area toggle the host's menu; the push icon toggles push only when a
     * large user with a non-zero uid is shown.
     */
    @OnClick({R.id.rl_video, R.id.rl_global, R.id.iv_push})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_video:
            case R.id.rl_global:
                if (type == LiveType.LIVE) {
                    mLiveActivity.setMenu(!mLiveActivity.isMenuShow());
                } else {
                    mCoachActivity.setMenu(!mCoachActivity.isMenuShow());
                }
                break;
            case R.id.iv_push:
                if (largeUser == null || largeUser.getUid() == 0) {
                    return;
                }
                setPush(!isPush);

                break;
        }
    }


    /**
     * Live mode only. Sets push, updates the icon, pins or releases largeUser, disables the host
     * menu while pushing, and broadcasts 117 with largeUser as peer or 119 when the local user is
     * a manager.
     */
    public void setPush(boolean isPush) {
        if (type != LiveType.LIVE) {
            return;
        }
        this.isPush = isPush;
        if (ivPush != null) {
            ivPush.setImageDrawable(ContextCompat.getDrawable(mContext, isPush ? R.mipmap.icon_live_push_select : R.mipmap.icon_live_push_default));
        }
        // Must run after isPush is assigned, because setForcePushUserInfo branches on it.
        setForcePushUserInfo(largeUser);
        mLiveActivity.setMenuEnable(!this.isPush);
        if (LiveUtil.isManager(mLiveActivity.getLessonInfo(), mLiveActivity.getMUser())) {
            RtmMessageEntity rtmMessageEntity = new RtmMessageEntity(mLiveActivity.getMUser(), this.isPush ? MessageType.FORCE_PUSH : MessageType.STOP_PUSH);
            if (this.isPush) {
                rtmMessageEntity.setPeerInfo(largeUser);
            }
            AgoraRtmManager.getInstance().sendChannelMessage(mContext, mLiveActivity.getRoomId(), rtmMessageEntity, null);
        }
    }

    /**
     * Applies a push request for a given user without broadcasting. If that user is not open yet,
     * the request is stored and waitForPush is set; the icon is updated only for managers.
     */
    public void setPush(boolean isPush, UserInfo forceInfo) {
        if (type != LiveType.LIVE) {
            return;
        }
        if (isPush && !inOpenList(forceInfo)) {
            waitForPush = true;
            this.forceInfo = forceInfo;
        } else {
            this.isPush = isPush;
            setForcePushUserInfo(forceInfo);
            if (LiveUtil.isManager(mLiveActivity.getLessonInfo(), mLiveActivity.getMUser()) && ivPush != null) {
                ivPush.setImageDrawable(ContextCompat.getDrawable(mContext, this.isPush ? R.mipmap.icon_live_push_select : R.mipmap.icon_live_push_default));
            }
        }
    }

    private boolean inOpenList(UserInfo info) {
        // Builds the open list again at each step, comparing uids only.
        if (info != null && getOpenList() != null && getOpenList().size() > 0) {
            for (UserInfo openInfo : getOpenList()) {
                if (openInfo != null && openInfo.getUid() == info.getUid()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * While pushing, hides the list and moves peerInfo into the large view, clicking its thumbnail
     * if it is in the list. If it is in neither place, waitForPush stays set for a later retry.
     * When not pushing, it restores the list and clears the pending request.
     */
    public void setForcePushUserInfo(UserInfo peerInfo) {
        if (type != LiveType.LIVE) {
            return;
        }
        if (isPush) {
            forceInfo = peerInfo;
            rvVideo.setVisibility(View.GONE);
            if (largeUser != null && largeUser.getUid() == peerInfo.getUid()) {
                rvVideo.setVisibility(View.GONE);
                waitForPush = false;
            } else {
                for (int i = 0; i < listUser.size(); i++) {
                    if (listUser.get(i) != null && listUser.get(i).getUid() == peerInfo.getUid()) {
                        // The click handler swaps the user into the large view, which is how a
                        // pushed list user becomes largeUser. It skips a user whose details have
                        // not arrived, and the push then waits for them.
                        videoListener.onItemClickListener(i);
                        waitForPush = largeUser == null || largeUser.getUid() != peerInfo.getUid();
                        return;
                    }
                }
                waitForPush = true;
            }
        } else {
            checkListVideo();
            waitForPush = false;
            forceInfo = null;
        }
    }

    /**
     * Sends 117 with the current large user again while pushing, live mode only.
     */
    public void noticePush() {
        if (type != LiveType.LIVE) {
            return;
        }
        if (isPush) {
            RtmMessageEntity rtmMessageEntity = new RtmMessageEntity(mLiveActivity.getMUser(), MessageType.FORCE_PUSH);
            rtmMessageEntity.setPeerInfo(largeUser);
            AgoraRtmManager.getInstance().sendChannelMessage(mContext, mLiveActivity.getRoomId(), rtmMessageEntity, null);
        }
    }

    /**
     * Copies the new role onto the matching tile, then redraws the list and the large view so the
     * role label updates.
     */
    public void changeRole(UserInfo peerInfo) {
        if (type != LiveType.LIVE) {
            return;
        }
        if (largeUser != null && peerInfo.getUid() == largeUser.getUid()) {
            largeUser.setRoomRole(peerInfo.getRoomRole());
        } else if (listUser.size() > 0) {
            for (int i = 0; i < listUser.size(); i++) {
                if (listUser.get(i).getUid() == peerInfo.getUid()) {
                    listUser.get(i).setRoomRole(peerInfo.getRoomRole());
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

    public void roomClose() {
        // Passes the close request to LiveManager.
        liveManager.roomClose();
    }

    public boolean isPush() {
        return isPush;
    }

    public boolean isWaitForPush() {
        return waitForPush;
    }

    public UserInfo getForceInfo() {
        return forceInfo;
    }

    /**
     * Turns a channel message into a local state update for its sender. The video codes (133, 106
     * unmute; 134, 107 mute) also change the main user's video muting, while audio codes only
     * update the tiles; other types are ignored.
     */
    public void onReceiveMessage(RtmMessageEntity msg) {
        if (msg == null) {
            return;
        }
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
            case MessageType.SHARE_STATES_ON:
                muteMainUser(false);
                sendLocalMediaState(msg.getMsgType(), msg.getUserInfo().getUid());
                break;
            case MessageType.SHARE_STATES_OFF:
                muteMainUser(true);
                sendLocalMediaState(msg.getMsgType(), msg.getUserInfo().getUid());
                break;
        }
    }
}
