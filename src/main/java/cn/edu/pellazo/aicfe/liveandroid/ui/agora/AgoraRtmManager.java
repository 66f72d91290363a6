/*
 * Wraps the Agora RTM client in one shared instance that logs in, sends and receives peer and
 * channel messages, tracks peer presence and runs the call-invitation flow that ends in a coaching
 * session. Most SDK callbacks either post EventBus events or send a numbered message to the shared
 * handler. The handler shows and dismisses the call-out, call-in and loading dialogs, starts and
 * stops the ringtone, and sends queued channel messages. The fields invitation and
 * remoteInvitation hold the current outgoing and incoming call, and the dialog listener, the
 * presence check and the coach launch read them later. initRtmClient must run before any method
 * that uses mRtmClient directly, and several entry points call it, or initRtmCallManager, when the
 * client or call manager is still null.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.agora;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.edu.pellazo.aicfe.liveandroid.base.AppManager;
import cn.edu.pellazo.aicfe.liveandroid.constant.AgoraConstant;
import cn.edu.pellazo.aicfe.liveandroid.constant.Constants;
import cn.edu.pellazo.aicfe.liveandroid.constant.MessageType;
import cn.edu.pellazo.aicfe.liveandroid.dao.Area;
import cn.edu.pellazo.aicfe.liveandroid.dao.manager.DaoUtilsStore;
import cn.edu.pellazo.aicfe.liveandroid.dialog.CallDialog;
import cn.edu.pellazo.aicfe.liveandroid.dialog.LoadingDialog;
import cn.edu.pellazo.aicfe.liveandroid.entity.CallEntity;
import cn.edu.pellazo.aicfe.liveandroid.entity.RtmMessageEntity;
import cn.edu.pellazo.aicfe.liveandroid.entity.UserInfo;
import cn.edu.pellazo.aicfe.liveandroid.entity.event.InvitationEvent;
import cn.edu.pellazo.aicfe.liveandroid.entity.event.LogoutEvent;
import cn.edu.pellazo.aicfe.liveandroid.entity.event.RtmChannelMemberEvent;
import cn.edu.pellazo.aicfe.liveandroid.entity.event.RtmConnectionStateChangedEvent;
import cn.edu.pellazo.aicfe.liveandroid.entity.event.RtmMessageEvent;
import cn.edu.pellazo.aicfe.liveandroid.entity.event.SubscribePeersOnlineStatusEvent;
import cn.edu.pellazo.aicfe.liveandroid.entity.ptr.GuideLogBody;
import cn.edu.pellazo.aicfe.liveandroid.entity.response.TokenResult;
import cn.edu.pellazo.aicfe.liveandroid.listener.callback.MembersCallback;
import cn.edu.pellazo.aicfe.liveandroid.net.ServiceGenerator;
import cn.edu.pellazo.aicfe.liveandroid.net.api.TokenApi;
import cn.edu.pellazo.aicfe.liveandroid.ui.coach.CoachActivity;
import cn.edu.pellazo.aicfe.liveandroid.ui.coach.CoachIntent;
import cn.edu.pellazo.aicfe.liveandroid.util.AVChatSoundPlayer;
import cn.edu.pellazo.aicfe.liveandroid.util.ClickUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.FilePathUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.HandlerSafe;
import cn.edu.pellazo.aicfe.liveandroid.util.LogUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.ModelParser;
import cn.edu.pellazo.aicfe.liveandroid.util.ToastUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.UsersLogUtil;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmCallManager;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Holds all RTM, dialog and call state for the app, so callers should reach it through getInstance
 * rather than constructing it.
 */
public class AgoraRtmManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AgoraRtmManager rtmManager;
    /**
     * Null until initRtmCallManager runs; loginAgora sets it up, and inviteCall,
     * cancelLocalInvitation, answerCall and refuseRemoteInvitation create it on demand.
     */
    private RtmCallManager callManager;
    /**
     * Set by initRtmClient. If createInstance throws, the catch there only logs and this field
     * keeps its previous value.
     */
    private RtmClient mRtmClient;
    /**
     * The channel from the latest createOrJoinRtmChannel call; leaveChannel, getMembers and
     * handler cases MSG_SEND_RTM and MSG_LEAVE_RTM all act on whichever channel is stored here.
     */
    private RtmChannel mRtmChannel;
    /**
     * The outgoing invitation from the latest inviteCall. Its content is parsed as a CallEntity by
     * showCallOutDialog and by the caller-side presence check.
     */
    private LocalInvitation invitation;
    /**
     * The incoming invitation, stored only when getCanCall reports the user is free. Accept,
     * refuse, the call-in dialog and the caller-id match in remoteCancelDismissCallInDialog all
     * read it.
     */
    private RemoteInvitation remoteInvitation;
    /**
     * The context passed to the latest initRtmClient; the loading dialog is built from it.
     */
    private Context mContext;
    /**
     * Built once on first use by showLoadingDialog and reused afterwards.
     */
    private LoadingDialog loadingDialog;
    /**
     * Set to null again when dismissed, so getCanCall reports busy only while a call-in dialog is
     * actually showing.
     */
    private CallDialog callInDialog;//被叫
    /**
     * Built anew for each outgoing call and set to null on dismiss.
     */
    private CallDialog callOutDialog;//主叫
    /**
     * Simple class names of activities in which an incoming invitation is refused at once with the
     * response "busyLine".
     */
    private Set<String> busyLineActivity=new HashSet<>();//忙线的页面
    /**
     * Simple class names of activities in which an incoming invitation is neither shown nor
     * refused, so it stays pending without being stored.
     */
    private Set<String> noResponseActivity=new HashSet<>();//没响应的页面
    /**
     * The constructor is public, so new AgoraRtmManager() creates a separate instance with its own
     * handler and dialogs; getInstance returns the shared one.
     */
    public AgoraRtmManager(){
        busyLineActivity.add("CoachActivity");
        busyLineActivity.add("LiveActivity");
        busyLineActivity.add("LiveMemberActivity");
        noResponseActivity.add("LoginActivity");
        noResponseActivity.add("SplashActivity");
        noResponseActivity.add("InternetModeActivity");
    }
    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the outer test from creating two instances.
     */
    public static AgoraRtmManager getInstance() {
        if (rtmManager == null) {
            synchronized (AgoraRtmManager.class) {
                if (rtmManager == null) {
                    rtmManager = new AgoraRtmManager();
                }
            }
        }
        return rtmManager;
    }

    /**
     * 加载rtm sdk
     */
    public void initRtmClient(Context context) {
        // Kept so that showLoadingDialog can later build its dialog without being handed a
        // context.
        mContext = context;
        try {
            // One listener serves the whole client. Connection and presence changes go straight to
            // EventBus, while peer messages travel through the handler first.
            mRtmClient = RtmClient.createInstance(mContext, "YOUR_AGORA_APP_ID", new RtmClientListener() {
                //连接状态
                @Override
                public void onConnectionStateChanged(int state, int reason) {
                    // Every state change is logged, then posted with its raw state and reason
                    // codes; subscribers interpret those codes.
                    LogUtil.e("Connection state changes to "
                            + state + " reason: " + reason);
                    EventBus.getDefault().post(new RtmConnectionStateChangedEvent(state, reason));
                }
                //点对点消息接收
                @Override
                public void onMessageReceived(RtmMessage rtmMessage, String peerId) {
                    // Peer messages are wrapped with type 0 and the sender id, then routed through
                    // handler case MSG_RECEIVE_RTM, which posts them to EventBus from the handler's
                    // thread.
                    Message message = new Message();
                    message.what = Constants.MsgWhat.MSG_RECEIVE_RTM;
                    message.obj = new RtmMessageEvent(RtmMessageEvent.TagType.TAG_RECEIVE_PEER_MESSAGE, rtmMessage, peerId);
                    handler.sendMessage(message);
                }
                //token超时
                @Override
                public void onTokenExpired() {
                    // Starts a token refresh. If fetching or renewing the token fails, handler
                    // case MSG_LOGOUT runs after one second and sends the user back to login.
                    getRtmToken();
                }
                //peer online status change callback
                @Override
                public void onPeersOnlineStatusChanged(Map<String, Integer> map) {
                    // The presence map from the SDK is forwarded unchanged to EventBus.
                    EventBus.getDefault().post(new SubscribePeersOnlineStatusEvent(map));
                }

                // File, image and media-progress callbacks are deliberately empty, so those
                // messages are ignored.
                @Override
                public void onFileMessageReceivedFromPeer(RtmFileMessage rtmFileMessage, String s) {

                }

                @Override
                public void onImageMessageReceivedFromPeer(RtmImageMessage rtmImageMessage, String s) {

                }

                @Override
                public void onMediaDownloadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long l) {

                }

                @Override
                public void onMediaUploadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long l) {

                }

            });
            // The SDK log goes to agorartm.log under the app's log path.
            mRtmClient.setLogFile(FilePathUtil.getLogPath()+"/agorartm.log");
        }catch (Exception e) {
            LogUtil.e("RTM SDK init fatal error!");
        }
    }

    /**
     * Creates the client on demand and sets up the call listener, so that a logged-in device
     * hears incoming invitations. The login result arrives only through callback.
     */
    public void loginAgora(Context context,String token,String username,ResultCallback<Void> callback){
        if (mRtmClient == null) {
            initRtmClient(context);
        }
        if (callManager == null) {
            initRtmCallManager(context);
        }
        mRtmClient.login(token, username, callback);
    }
    /**
     * Also creates the client on demand, even though the next step only logs out.
     */
    public void logoutAgora(Context context,ResultCallback<Void> callback){
        if (mRtmClient == null) {
            initRtmClient(context);
        }
        mRtmClient.logout(callback);
    }

    /**
     * 发送点对点
     *
     * @param targetId
     * @param rtmMsg
     */
    public void sendPeerMessage(final Context activity, final String targetId,
                                final RtmMessageEntity rtmMsg, ResultCallback<Void> sendMessageCallback) {
        // When rtmMsg is null nothing is sent and sendMessageCallback is never called.
        if (rtmMsg != null) {
            if (mRtmClient == null) {
                initRtmClient(activity);
            }
            RtmMessage message = mRtmClient.createMessage();
            // Marks the entity as a peer message before it is serialized, so the JSON the receiver
            // gets carries that flag.
            rtmMsg.setToPeer(true);
            message.setText(ModelParser.toJson(rtmMsg));
            SendMessageOptions options = new SendMessageOptions();
            // Peer messages always enable offline delivery, whereas channel messages in case
            // MSG_SEND_RTM enable it only for message types 101 and 139.
            options.enableOfflineMessaging = true;
            mRtmClient.sendMessageToPeer(targetId, message, options, sendMessageCallback);
        }
    }

    /**
     * Runs after a call is accepted on either side and confirms the other party is online before
     * opening the coaching room. isCallOut selects which stored invitation is parsed and which
     * user counts as the other party.
     */
    public void queryPeersOnlineStatus(boolean isCallOut,final String peerId){
        LogUtil.e("AgoraRtmManager queryPeersOnlineStatus isCallOut="+isCallOut+" peerId="+peerId);
        // The SDK takes a set, so a set holding the single peer id is built.
        final Set<String> set=new HashSet<>();
        set.add(peerId);
        // Uses mRtmClient directly, so the client must already exist when this is called.
        mRtmClient.queryPeersOnlineStatus(set, new ResultCallback<Map<String, Boolean>>() {

            @Override
            public void onSuccess(Map<String, Boolean> peersOnlineStatus) {
                // Logging is wrapped in a try so that a serialization error cannot stop the flow
                // below.
                try {
                    LogUtil.eJson("AgoraRtmManager queryPeersOnlineStatus onSuccess 返回给主叫对方接受后获取对方在线状态：",peersOnlineStatus);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The peer counts as online only if the map contains its id and the value is true;
                // a missing key takes the failure branch.
                if(peersOnlineStatus.containsKey(peerId)&&peersOnlineStatus.get(peerId)) {
                    CallEntity callEntity=null;
                    UserInfo mUser=null,uUser=null;
                    // Caller side: the local user is the CallEntity's call user and the other
                    // party is its receive user.
                    if(isCallOut) {
                        try {
                            if (!TextUtils.isEmpty(invitation.getContent())) {
                                callEntity = ModelParser.toObject(invitation.getContent(), CallEntity.class);
                                if (callEntity != null) {
                                    mUser = UserInfo.copy(callEntity.getCallUser());
                                    uUser = UserInfo.copy(callEntity.getReceiveUser());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        // Callee side: the roles are swapped, so the other party is the caller.
                        try {
                            if (!TextUtils.isEmpty(remoteInvitation.getContent())) {
                                callEntity = ModelParser.toObject(remoteInvitation.getContent(), CallEntity.class);
                                if (callEntity != null) {
                                    mUser = UserInfo.copy(callEntity.getReceiveUser());
                                    uUser = UserInfo.copy(callEntity.getCallUser());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // All three objects must parse, but only uUser is passed on. A duration of 0
                    // becomes -1, for example 0 gives -1 and 1800 stays 1800, and the numeric
                    // guide id is passed as a string.
                    if(callEntity!=null&&mUser!=null&&uUser!=null){
                        toCoach(UserInfo.copy(uUser),callEntity.getRoomId(),isCallOut,
                                callEntity.getDuration()==0L?-1L:callEntity.getDuration(),String.valueOf(callEntity.getGuideId()));
                    }else{
                        // A failed parse closes the loading dialog (case LOADING_DIALOG_DISMISS)
                        // and shows the "connection failed, please call again" toast.
                        handler.sendEmptyMessage(Constants.MsgWhat.LOADING_DIALOG_DISMISS);
                        ToastUtil.getInstance().showToast("连接失败，请重新呼叫。");
                        LogUtil.e("AgoraRtmManager queryPeersOnlineStatus onSuccess callEntity||mUser||uUser ==null");
                    }
                }else{
                    // The same toast and loading dismissal apply when the peer is offline or
                    // missing from the map.
                    handler.sendEmptyMessage(Constants.MsgWhat.LOADING_DIALOG_DISMISS);
                    ToastUtil.getInstance().showToast("连接失败，请重新呼叫。");
                    LogUtil.e("AgoraRtmManager queryPeersOnlineStatus onSuccess 连接失败，请重新呼叫。");
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                // A query failure ends the same way as an offline peer.
                handler.sendEmptyMessage(Constants.MsgWhat.LOADING_DIALOG_DISMISS);
                ToastUtil.getInstance().showToast("连接失败，请重新呼叫。");
                LogUtil.e("AgoraRtmManager queryPeersOnlineStatus onFailure");
            }
        });
    }
    /**
     * Subscription success is silent. Presence changes later arrive through
     * onPeersOnlineStatusChanged.
     */
    public void subscribePeersOnlineStatus(final Set<String> set){
        mRtmClient.subscribePeersOnlineStatus(set, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                // On a failure with a nonzero code, every requested peer is reported with status 2
                // in the same event type as real presence changes. For example, the set {a, b}
                // posts {a: 2, b: 2}.
                if(errorInfo.getErrorCode()!=0) {
                    Map<String, Integer> map = new HashMap<>();
                    for (String key : set) {
                        map.put(key, 2);
                    }
                    EventBus.getDefault().post(new SubscribePeersOnlineStatusEvent(map));
                }
            }
        });
    }
    /**
     * Both the result and the failure of unsubscribing are ignored.
     */
    public void unsubscribePeersOnlineStatus(final Set<String> set){
        mRtmClient.unsubscribePeersOnlineStatus(set, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }
        });
    }

    /**
     * 创建频道，频道上所在频道均可以收到此频道的消息
     *
     * @param channelId
     */
    public void createOrJoinRtmChannel(Context activity,final String channelId,ResultCallback<Void> callback) {
        // Each create-or-join call builds a fresh listener. Only text messages and member joins
        // and leaves are forwarded; counts, attributes, images and files are ignored.
        RtmChannelListener channelListener = new RtmChannelListener() {
            @Override
            public void onMemberCountUpdated(int i) {

            }

            @Override
            public void onAttributesUpdated(List<RtmChannelAttribute> list) {

            }

            @Override
            public void onMessageReceived(RtmMessage rtmMessage, RtmChannelMember rtmChannelMember) {
                //频道消息接收
                Message message = new Message();
                // Channel messages use the same handler path as peer messages but are tagged type
                // 2 and carry the member instead of a peer id.
                message.what = Constants.MsgWhat.MSG_RECEIVE_RTM;
                message.obj = new RtmMessageEvent(RtmMessageEvent.TagType.TAG_RECEIVE_CHANNEL_MESSAGE, rtmMessage,rtmChannelMember);
                handler.sendMessage(message);
            }

            @Override
            public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember rtmChannelMember) {

            }

            @Override
            public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {

            }

            @Override
            public void onMemberJoined(RtmChannelMember member) {
                // Membership changes are posted with the literal tags "join" and "left", which
                // subscribers must match exactly.
                EventBus.getDefault().post(new RtmChannelMemberEvent("join", member));
            }

            @Override
            public void onMemberLeft(RtmChannelMember member) {
                EventBus.getDefault().post(new RtmChannelMemberEvent("left", member));
            }

        };
        try {
            if (mRtmClient == null) {
                initRtmClient(activity);
            }
            // Every call overwrites mRtmChannel, so later sends and leaves act on the channel
            // created last.
            mRtmChannel = mRtmClient.createChannel(channelId, channelListener);
            mRtmChannel.join(callback);
        } catch (RuntimeException e) {
            LogUtil.e(
                    "Fails to create channel. Maybe the channel ID is invalid, or already in use. See the API Reference for more information.");
            if(callback!=null) {
                callback.onFailure(new ErrorInfo(AgoraConstant.ErrorCode.ERROR_CODE_CREATE_CHANNEL_FAILED,"创建或加入频道失败"));
            }
        }
    }

    /**
     * 发送频道消息
     *
     * @param context
     * @param rtmMsg
     */
    public void sendChannelMessage(Context context,
                                   String channelId, final RtmMessageEntity rtmMsg, final ResultCallback<Void> callback) {
        // A null rtmMsg is dropped silently. Otherwise the send is queued to handler case
        // MSG_SEND_RTM, and context must be an Activity because of the cast.
        if (rtmMsg != null) {
            if (mRtmClient == null) {
                initRtmClient(context);
            }
            HandlerSafe.sendMessage((Activity) context, handler, new AgoraRtmMessage(context,channelId,rtmMsg,callback),
                    Constants.MsgWhat.MSG_SEND_RTM);
        }
    }
    /**
     * 消息类
     */
    static class AgoraRtmMessage{
        /**
         * Carries the arguments of sendChannelMessage as Message.obj so that handler case
         * MSG_SEND_RTM can perform the send later.
         */
        private Context context;
        private String channelId;
        private RtmMessageEntity msg;
        private ResultCallback<Void> callback;

        public AgoraRtmMessage(Context context, String channelId, RtmMessageEntity msg, ResultCallback<Void> callback) {
            this.context = context;
            this.channelId = channelId;
            this.msg = msg;
            this.callback = callback;
        }

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public RtmMessageEntity getMsg() {
            return msg;
        }

        public void setMsg(RtmMessageEntity msg) {
            this.msg = msg;
        }

        public ResultCallback<Void> getCallback() {
            return callback;
        }

        public void setCallback(ResultCallback<Void> callback) {
            this.callback = callback;
        }
    }

    /**
     * With no channel stored, the callback receives failure 1401, so callback must be non-null in
     * that case.
     */
    public void leaveChannel( ResultCallback<Void> callback) {
        if (null == mRtmChannel) {
            callback.onFailure(new ErrorInfo(AgoraConstant.ErrorCode.ERROR_CODE_CHANNEL_EMPTY, "房间初始化失败"));
        } else {
            mRtmChannel.leave(callback);
        }
    }

    /**
     * 获取rtm频道参与人员
     *
     * @param callback
     */
    public void getMembers(
            final ResultCallback<Void> callback, final MembersCallback membersCallback) {
        // Needs a non-null callback: it hears every outcome, success once the member list is
        // handed on.
        if (null == mRtmChannel) {
            callback.onFailure(new ErrorInfo(AgoraConstant.ErrorCode.ERROR_CODE_CHANNEL_EMPTY, "房间初始化失败"));
        } else {
            mRtmChannel.getMembers(new ResultCallback<List<RtmChannelMember>>() {
                @Override
                public void onSuccess(List<RtmChannelMember> rtmChannelMembers) {
                    // Members that are null or have empty user ids are skipped. If membersCallback
                    // is null, the member list is discarded and failure 1405 is reported instead.
                    if (membersCallback != null) {
                        List<String> members = new ArrayList<>();
                        for (RtmChannelMember member : rtmChannelMembers) {
                            if (member != null && !TextUtils.isEmpty(member.getUserId())) {
                                members.add(member.getUserId());
                            }
                        }
                        membersCallback.onMembers(members);
                        callback.onSuccess(null);
                    } else {
                        callback.onFailure(new ErrorInfo(AgoraConstant.ErrorCode.ERROR_CODE_EMPTY_MEMBER, "当前房间参与用户为空"));
                    }
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    callback.onFailure(errorInfo);
                }
            });
        }
    }



    /**
     * 初始化通话通知
     * @param context
     */
    public void initRtmCallManager(Context context) {
        // The call manager comes from the client, so the client is created first when it is
        // missing.
        if (mRtmClient == null) {
            initRtmClient(context);
        }
        callManager = mRtmClient.getRtmCallManager();

        // Each call replaces the event listener. These callbacks drive both the outgoing-call
        // dialog (cases MSG_INVITE_CALL_DISMISS and MSG_INVITE_CALL) and the incoming-call dialog
        // (cases MSG_REMOTE_INVITE_CALL and MSG_REMOTE_INVITE_CALL_DISMISS).
        callManager.setEventListener(new RtmCallEventListener() {

            @Override
            public void onLocalInvitationReceivedByPeer(LocalInvitation localInvitation) {
                try{

                    LogUtil.eJson("AgoraRtmManager onLocalInvitationReceivedByPeer 返回给主叫：被叫已收到呼叫邀请:", localInvitation);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onLocalInvitationAccepted(LocalInvitation localInvitation, String response) {
                // On acceptance the call-out dialog closes and ringing stops first. The acceptance
                // event is posted next, and the callee's online status is then checked before the
                // coaching room opens.
                handler.sendEmptyMessage(Constants.MsgWhat.MSG_INVITE_CALL_DISMISS);
                EventBus.getDefault().post(new InvitationEvent(localInvitation, response));
                queryPeersOnlineStatus(true,localInvitation.getCalleeId());
                try{

                    LogUtil.eJson("AgoraRtmManager onLocalInvitationAccepted 返回给主叫：被叫已接受呼叫邀请:" + response +" \n", localInvitation);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onLocalInvitationRefused(LocalInvitation localInvitation, String response) {
                // A refusal closes the dialog and posts the callee's response text, for example
                // "busyLine" or "refuse" as set in refuseAgoraCall.
                handler.sendEmptyMessage(Constants.MsgWhat.MSG_INVITE_CALL_DISMISS);
                EventBus.getDefault().post(new InvitationEvent(localInvitation, response));
                try{

                    LogUtil.eJson("AgoraRtmManager onLocalInvitationRefused 返回给主叫：被叫已拒绝呼叫邀请:" + response +" \n", localInvitation);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onLocalInvitationCanceled(LocalInvitation localInvitation) {
                // Cancellation closes the dialog but posts no event, unlike acceptance, refusal
                // and failure.
                handler.sendEmptyMessage(Constants.MsgWhat.MSG_INVITE_CALL_DISMISS);
                try{

                    LogUtil.eJson("AgoraRtmManager onLocalInvitationCanceled 返回给主叫：呼叫邀请已被取消:", localInvitation);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onLocalInvitationFailure(LocalInvitation localInvitation, int errorCode) {
                // Failures post the SDK error code instead of a response string.
                handler.sendEmptyMessage(Constants.MsgWhat.MSG_INVITE_CALL_DISMISS);
                EventBus.getDefault().post(new InvitationEvent(localInvitation, errorCode));
                try{

                    LogUtil.eJson("AgoraRtmManager onLocalInvitationFailure 返回给主叫：呼叫邀请进程失败:" + errorCode +" \n", localInvitation);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onRemoteInvitationReceived(RemoteInvitation remoteInvitation) {
                // When ClickUtil.isDoubleClick reports a repeat for this key, the invitation is
                // refused as busy and is not stored.
                if (ClickUtil.isDoubleClick("receive_call")) {
                    refuseAgoraCall("busyLine",remoteInvitation);
                    LogUtil.e("AgoraRtmManager onRemoteInvitationReceived 返回给被叫：收到一个呼叫邀请 double Click:");
                    return;
                }
                // A null or empty state stores the invitation and shows the call-in dialog.
                // "busyLine" refuses it at once. "no_response" does neither, so the invitation
                // stays unanswered and the stored one is unchanged.
                String callStates=getCanCall();
                LogUtil.e("AgoraRtmManager onRemoteInvitationReceived 返回给被叫：收到一个呼叫邀请 callStates:"+callStates);
                if(TextUtils.isEmpty(callStates)) {
                    // Assigned through getInstance rather than the enclosing instance, so the
                    // shared singleton's field is the one updated.
                    AgoraRtmManager.getInstance().remoteInvitation = remoteInvitation;
                    handler.sendEmptyMessage(Constants.MsgWhat.MSG_REMOTE_INVITE_CALL);
                }else  if(TextUtils.equals(callStates,"busyLine")){
                    refuseAgoraCall("busyLine",remoteInvitation);
                }

                try{
                    LogUtil.eJson("AgoraRtmManager onRemoteInvitationReceived 返回给被叫：收到一个呼叫邀请:", remoteInvitation);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onRemoteInvitationAccepted(RemoteInvitation remoteInvitation) {
                try{
                    LogUtil.eJson("AgoraRtmManager onRemoteInvitationAccepted 返回给被叫：接受呼叫邀请成功:", remoteInvitation);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Once the local accept succeeds on the SDK side, the call-in dialog closes and
                // ringing stops.
                handler.sendEmptyMessage(Constants.MsgWhat.MSG_REMOTE_INVITE_CALL_DISMISS);
            }

            @Override
            public void onRemoteInvitationRefused(RemoteInvitation remoteInvitation) {
                try{

                    LogUtil.eJson("AgoraRtmManager onRemoteInvitationRefused 返回给被叫：拒绝呼叫邀请成功:", remoteInvitation);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The dialog closes only if the refused invitation came from the same caller as
                // the stored one, so a busy refusal of a second caller leaves the current dialog
                // open.
                remoteCancelDismissCallInDialog(remoteInvitation);
            }

            @Override
            public void onRemoteInvitationCanceled(RemoteInvitation remoteInvitation) {
                // A caller canceling or failing closes the dialog under the same caller-id rule.
                remoteCancelDismissCallInDialog(remoteInvitation);
                try{
                    LogUtil.eJson("AgoraRtmManager onRemoteInvitationCanceled 返回给被叫：主叫已取消呼叫邀请:", remoteInvitation);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onRemoteInvitationFailure(RemoteInvitation remoteInvitation, int errorCode) {
                remoteCancelDismissCallInDialog(remoteInvitation);
                try{

                    LogUtil.eJson("AgoraRtmManager onRemoteInvitationFailure 返回给被叫：来自主叫的呼叫邀请进程失败:", remoteInvitation);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * The caller ids must be non-empty and equal. For example, if the stored invitation came from
     * caller A and B's invitation ends, the ids differ and A's dialog stays open.
     */
    private void remoteCancelDismissCallInDialog(RemoteInvitation remoteInvitation){
        if(remoteInvitation!=null&&getInstance().remoteInvitation!=null&&!TextUtils.isEmpty(remoteInvitation.getCallerId())&&
                !TextUtils.isEmpty(getInstance().remoteInvitation.getCallerId())
                &&TextUtils.equals(remoteInvitation.getCallerId(),getInstance().remoteInvitation.getCallerId())){
            //同一主叫的邀请结束时关闭来电弹窗
            handler.sendEmptyMessage(Constants.MsgWhat.MSG_REMOTE_INVITE_CALL_DISMISS);
        }
    }

    /**
     * 邀请通话
     *
     * @param content
     * @param callback
     */
    public void inviteCall(Context context, final String peerUid, final String content, final ResultCallback<Void> callback) {
        // The content should be a CallEntity in JSON, because showCallOutDialog and the
        // caller-side presence check both parse it.
        LogUtil.e("AgoraRtmManager inviteCall peerUid="+peerUid+" content="+content);
        if (callManager == null) {
            initRtmCallManager(context);
            LogUtil.e("AgoraRtmManager inviteCall initRtmCallManager");
        }
        // Replaces any earlier outgoing invitation, so cancel and the later checks only see the
        // newest call.
        invitation = callManager.createLocalInvitation(peerUid);
        invitation.setContent(content);
        callManager.sendLocalInvitation(invitation, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                LogUtil.e("AgoraRtmManager inviteCall  callManager.sendLocalInvitation OnSuccess");
                if(callback!=null) {
                    callback.onSuccess(aVoid);
                }
                // The call-out dialog and ringtone start only after the invitation is sent
                // successfully; a failed send reaches only the callback.
                handler.sendEmptyMessage(Constants.MsgWhat.MSG_INVITE_CALL);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtil.e("AgoraRtmManager inviteCall  callManager.sendLocalInvitation onFailure");
                if(callback!=null) {
                    callback.onFailure(errorInfo);
                }
            }
        });
    }

    /**
     * token has expired
     */
    private void getRtmToken() {
        // Fetches a new RTM token from the app's own API. A non-success response, a missing body
        // or an empty token all schedule case MSG_LOGOUT after one second.
        Call<TokenResult> call = ServiceGenerator.createService(TokenApi.class).getRtmToken();
        call.enqueue(new retrofit2.Callback<TokenResult>() {
            @Override
            public void onResponse(Call<TokenResult> call, Response<TokenResult> response) {
                if (response.isSuccessful() && response.body() != null && !TextUtils.isEmpty(response.body().getRtmToken())) {
                    // Only a non-empty token is passed to the SDK.
                    renewToken(response.body().getRtmToken());
                } else {
                    handler.sendEmptyMessageDelayed(Constants.MsgWhat.MSG_LOGOUT, 1000L);
                }
            }

            @Override
            public void onFailure(Call<TokenResult> call, Throwable t) {
                handler.sendEmptyMessageDelayed(Constants.MsgWhat.MSG_LOGOUT, 1000L);
            }
        });
    }

    /**
     * 更新token
     *
     * @param token
     */
    private void renewToken(String token) {
        try {
            // A rejected renewal takes the same delayed route to the login screen. An exception
            // thrown by the call itself is only printed.
            mRtmClient.renewToken(token, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {

                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    handler.sendEmptyMessageDelayed(
                            Constants.MsgWhat.MSG_LOGOUT, 1000L);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Receives the result of CoachIntent.roomCreate started in toCoach. On success the coaching
     * activity opens from the current foreground activity and the call-in dialog closes.
     */
    private final CoachIntent.Callback coachCallback = new CoachIntent.Callback() {
        @Override
        public void onSuccess(UserInfo mUser, UserInfo uUser, CoachIntent.IntentObject object) {
            try {
                CoachActivity.startActivity(AppManager.getAppManager().currentActivity(), mUser, uUser, object);
                handler.sendEmptyMessage(Constants.MsgWhat.MSG_REMOTE_INVITE_CALL_DISMISS);
                LogUtil.eJson("AgoraRtmManager coachCallback onSuccess mUser:", mUser);
                LogUtil.eJson("AgoraRtmManager coachCallback onSuccess uUser:", uUser);
                LogUtil.eJson("AgoraRtmManager coachCallback onSuccess object:", object);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int errno, String msg) {
            // The toast shows msg and appears only when it is non-empty; the call-in dialog closes
            // in either case.
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.getInstance().showToast(msg);
            }
            handler.sendEmptyMessage(Constants.MsgWhat.MSG_REMOTE_INVITE_CALL_DISMISS);
            LogUtil.e("AgoraRtmManager coachCallback onFailed");
        }
    };

    /**
     * 取消通话
     * @param callback
     */
    public void cancelLocalInvitation(Context context,ResultCallback<Void> callback) {
        // With no stored invitation the callback receives failure 1402, so callback must be
        // non-null in that case.
        if (callManager == null) {
            initRtmCallManager(context);
        }
        if (null != callManager && invitation != null) {
            callManager.cancelLocalInvitation(invitation, callback);
        } else {
            callback.onFailure(new ErrorInfo(AgoraConstant.ErrorCode.ERROR_CODE_INVITATION_EMPTY, "呼叫邀请信息为空"));
        }
    }

    /**
     * 接听
     * @param context
     * @param invitation
     * @param callback
     */
    public void answerCall(Context context, RemoteInvitation invitation, final ResultCallback<Void> callback) {
        // Fails with 1402 when invitation is null, which again requires a non-null callback.
        if (callManager == null) {
            initRtmCallManager(context);
        }
        if (null != callManager && invitation != null) {
            callManager.acceptRemoteInvitation(invitation, callback);
        } else {
            callback.onFailure(new ErrorInfo(AgoraConstant.ErrorCode.ERROR_CODE_INVITATION_EMPTY, "呼叫邀请信息为空"));
        }
    }

    /**
     * 拒绝
     * @param context
     * @param invitation
     * @param callback
     */
    public void refuseRemoteInvitation(Context context, RemoteInvitation invitation, ResultCallback<Void> callback) {
        // invitation is passed to the SDK as is; no null check is made here.
        if (callManager == null) {
            initRtmCallManager(context);
        }
        if (null != callManager) {
            callManager.refuseRemoteInvitation(invitation, callback);
        } else {
            callback.onFailure(new ErrorInfo(AgoraConstant.ErrorCode.ERROR_CODE_CALL_MANAGER_EMPTY, "呼叫邀请初始化失败"));
        }
    }



    /**
     * Created with no explicit looper, so it runs on the looper of the thread that constructs the
     * singleton. The case numbers are shared with every sender in this class.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Token recovery failed, so the home screen is asked to log out with this message;
                // it finishes all activities and returns to LoginActivity.
                case Constants.MsgWhat.MSG_LOGOUT:{
                    try {
                        EventBus.getDefault().post(new LogoutEvent("agora token过期，请重新登录。"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                break;
                // Posts peer (type 0) and channel (type 2) messages that the SDK listeners queued.
                case Constants.MsgWhat.MSG_RECEIVE_RTM:{
                    try {
                        RtmMessageEvent rtmMessageEvent = (RtmMessageEvent)msg.obj;
                        if(rtmMessageEvent!=null) {
                            EventBus.getDefault().post(rtmMessageEvent);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;
                // Leaves the current channel, using the callback carried in msg.obj.
                case Constants.MsgWhat.MSG_LEAVE_RTM:{
                    try {
                        LogUtil.e("AgoraRtmManager handlerMessage MSG_LEAVE_RTM1");
                        ResultCallback<Void> callback=(ResultCallback<Void>)msg.obj;
                        LogUtil.e("AgoraRtmManager handlerMessage MSG_LEAVE_RTM2");
                        mRtmChannel.leave(callback);
                        LogUtil.e("AgoraRtmManager handlerMessage MSG_LEAVE_RTM3");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;
                // Performs a send queued by sendChannelMessage. A missing wrapper, an empty
                // channel id or a null entity drops it, and the return exits handleMessage.
                case Constants.MsgWhat.MSG_SEND_RTM:{
                    try {
                        AgoraRtmMessage agoraRtmMessage = (AgoraRtmMessage)msg.obj;
                        if (agoraRtmMessage==null|| TextUtils.isEmpty(agoraRtmMessage.getChannelId())||agoraRtmMessage.getMsg()==null) {
                            return;
                        }
                        RtmMessage message = mRtmClient.createMessage();
                        message.setText(ModelParser.toJson(agoraRtmMessage.getMsg()));
                        if (mRtmChannel == null) {
                            // With no channel and no context the message is dropped. Otherwise a
                            // channel is created and joined, and the message is queued again once
                            // the join succeeds; a failed join goes to the message's callback.
                            if(agoraRtmMessage.getContext()==null) return;
                            createOrJoinRtmChannel(agoraRtmMessage.getContext(), agoraRtmMessage.getChannelId(), new ResultCallback<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    handler.sendMessage(handler.obtainMessage(Constants.MsgWhat.MSG_SEND_RTM, agoraRtmMessage));
                                }

                                @Override
                                public void onFailure(ErrorInfo errorInfo) {
                                    if (agoraRtmMessage.getCallback() != null) {
                                        agoraRtmMessage.getCallback().onFailure(errorInfo);
                                    }
                                }
                            });
                            return;
                        }
                        SendMessageOptions options = new SendMessageOptions();
                        // Offline delivery is on only for message types 101 and 139. For example,
                        // type 101 gives true and type 100 gives false.
                        options.enableOfflineMessaging = agoraRtmMessage.getMsg().getMsgType()== MessageType.CHAT || agoraRtmMessage.getMsg().getMsgType()== MessageType.CHAT_ASK;
                        mRtmChannel.sendMessage(message, options,agoraRtmMessage.getCallback());
                        LogUtil.eJson("AgoraRtmManager sendChannelMessage ",agoraRtmMessage.getMsg());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;
                // Outgoing invitation sent: the call-out dialog opens and ringing starts.
                case Constants.MsgWhat.MSG_INVITE_CALL:{
                    showCallOutDialog();
                    AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.RING);
                }
                break;
                // Outgoing call finished in any way: the call-out dialog closes and ringing stops.
                case Constants.MsgWhat.MSG_INVITE_CALL_DISMISS:{
                    dismissCallOutDialog();
                    AVChatSoundPlayer.instance().stop();
                }
                break;
                // Incoming call handled, or the coach launch finished: the call-in dialog closes
                // and ringing stops.
                case Constants.MsgWhat.MSG_REMOTE_INVITE_CALL_DISMISS:{
                    dismissCallInDialog();
                    AVChatSoundPlayer.instance().stop();
                }
                break;
                // Shows the loading dialog built from mContext.
                case Constants.MsgWhat.LOADING_DIALOG_SHOW:{
                    showLoadingDialog();
                }
                break;
                // Hides the loading dialog; the presence check and toCoach both send this.
                case Constants.MsgWhat.LOADING_DIALOG_DISMISS:{
                    dismissLoadingDialog();
                }
                break;
                // Incoming invitation accepted for display: the call-in dialog opens from
                // remoteInvitation and ringing starts.
                case Constants.MsgWhat.MSG_REMOTE_INVITE_CALL:{
                    LogUtil.e("AgoraRtmManager Constants.MsgWhat.MSG_REMOTE_INVITE_CALL");
                    showCallInDialog();
                    AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.RING);
                }
                break;
            }
        }
    };
    /**
     * Shared by both dialogs. The call-out dialog uses cancelCall, and the call-in dialog uses
     * refuseCall and acceptCall.
     */
    public CallDialog.OnCallListener onCallListener=new CallDialog.OnCallListener() {
        @Override
        public void cancelCall() {
            cancelAgoraCall();
            LogUtil.e("AgoraRtmManager showCallInDialog cancelCall");
        }

        @Override
        public void refuseCall() {
            refuseAgoraCall("refuse");
            LogUtil.e("AgoraRtmManager showCallInDialog refuseCall");
        }

        @Override
        public void acceptCall() {
            acceptAgoraCall();
            LogUtil.e("AgoraRtmManager showCallInDialog acceptCall");
        }
    };
    /**
     * Returns without showing anything when the invitation content has no receive user. Any
     * exception, including a null invitation, is only printed.
     */
    private void showCallOutDialog(){
        try {
            CallEntity callEntity = ModelParser.toObject(invitation.getContent(), CallEntity.class);
            LogUtil.eJson("showCallOutDialog callEntity:", callEntity);
            if (callEntity == null || callEntity.getReceiveUser() == null) {
                return;
            }
            CallDialog.Builder builder = new CallDialog.Builder(AppManager.getAppManager().currentActivity());
            builder.setListener(onCallListener);
            StringBuilder stringBuilder=new StringBuilder();
            stringBuilder.append("正在呼叫 ");
            // A county id above 0 found in the local database adds the area name, so the title
            // reads "正在呼叫 " then the area name, a space and the real name.
            if(callEntity.getReceiveUser().getCountyId()>0) {
                Area area = DaoUtilsStore.getInstance().getAreaDaoUtil().queryById(callEntity.getReceiveUser().getCountyId());
                if(area!=null&&!TextUtils.isEmpty(area.getName())) {
                    stringBuilder.append(area.getName()).append(" ");
                }
            }
            if(!TextUtils.isEmpty(callEntity.getReceiveUser().getRealname())) {
                stringBuilder.append(callEntity.getReceiveUser().getRealname());
            }
            builder.setTitle(stringBuilder.toString());
            builder.setCallIn(false);
            builder.setCancelable(false);
            // A new dialog is built each time, replacing the reference to any earlier one.
            callOutDialog = builder.create();
            if (!callOutDialog.isShowing()) callOutDialog.show();
            //打点
            if(callEntity.getCallUser()!=null&&!TextUtils.isEmpty(callEntity.getCallUser().getId())&&
                    !TextUtils.isEmpty(callEntity.getReceiveUser().getId())
                    ) {
                // Records a "call" guide event only when both user ids are non-empty.
                UsersLogUtil.guidesLog(new GuideLogBody(callEntity.getCallUser().getId(), callEntity.getReceiveUser().getId(),"call"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Clearing the field stops getCanCall from seeing a stale dialog.
     */
    private void dismissCallOutDialog(){
        if(callOutDialog!=null){
            if (callOutDialog.isShowing()) callOutDialog.dismiss();
            callOutDialog=null;
        }
    }
    /**
     * Needs a stored remoteInvitation whose content parses to a CallEntity with a call user;
     * otherwise no dialog is shown.
     */
    public void showCallInDialog(){
        LogUtil.e("AgoraRtmManager showCallInDialog");
        if(remoteInvitation==null) return;
        CallEntity callEntity =null;
        StringBuilder titleString = new StringBuilder();
        if(!TextUtils.isEmpty(remoteInvitation.getContent())) {
            callEntity = ModelParser.toObject(remoteInvitation.getContent(), CallEntity.class);
            LogUtil.eJson("showCallInDialog callEntity:",callEntity);
        }
        if(callEntity==null||callEntity.getCallUser()==null) {
            return;
        }
        String userName = "";
        // The caller's real name is used only when its id is also set. Otherwise the raw caller id
        // is used, and when that is empty too no dialog is shown.
        if (!TextUtils.isEmpty(callEntity.getCallUser().getId()) && !TextUtils.isEmpty(callEntity.getCallUser().getRealname())) {
            userName = callEntity.getCallUser().getRealname();
        }else {
            if (!TextUtils.isEmpty(remoteInvitation.getCallerId())) {
                userName = remoteInvitation.getCallerId();
            }else {
                return;
            }
        }
        // The title becomes an optional area name, the user name and " 发起了邀请", for example
        // "AreaName Alice 发起了邀请".
        if(callEntity.getCallUser().getCountyId()>0) {
            Area area = DaoUtilsStore.getInstance().getAreaDaoUtil().queryById(callEntity.getCallUser().getCountyId());
            if(area!=null&&!TextUtils.isEmpty(area.getName())) {
                titleString.append(area.getName()).append(" ");
            }
        }
        titleString.append(userName).append(" 发起了邀请");
        CallDialog.Builder builder = new CallDialog.Builder(AppManager.getAppManager().currentActivity());
        builder.setListener(onCallListener);
        builder.setTitle(titleString.toString());
        builder.setCallIn(true);
        builder.setCancelable(false);
        callInDialog = builder.create();
        if (!callInDialog.isShowing()) callInDialog.show();
    }

    /**
     * Also sets the field to null, so the busy check in getCanCall ends with the dialog.
     */
    public void dismissCallInDialog(){
        if(callInDialog!=null){
            if (callInDialog.isShowing()) callInDialog.dismiss();
            callInDialog=null;
        }
    }
    /**
     * Cancels with a null callback and sends case MSG_INVITE_CALL_DISMISS at once, without waiting
     * for the SDK result.
     */
    public void cancelAgoraCall(){
        try {
            LogUtil.e("AgoraRtmManager showCallInDialog cancelAgoraCall");
            AgoraRtmManager.getInstance().cancelLocalInvitation(AppManager.getAppManager().currentActivity(), null);
            handler.sendEmptyMessage(Constants.MsgWhat.MSG_INVITE_CALL_DISMISS);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Refuses the stored invitation with the given response, then records a "refuse" guide event
     * when both user ids in its content are non-empty.
     */
    public void refuseAgoraCall(String status){
        LogUtil.e("AgoraRtmManager showCallInDialog refuseAgoraCall");
        refuseAgoraCall(status,remoteInvitation);
        if(!TextUtils.isEmpty(remoteInvitation.getContent())){
            try {
                CallEntity callEntity = ModelParser.toObject(remoteInvitation.getContent(), CallEntity.class);
                //发起拒绝埋点
                if(callEntity!=null&&callEntity.getCallUser()!=null&&!TextUtils.isEmpty(callEntity.getCallUser().getId())&&
                        callEntity.getReceiveUser()!=null&&!TextUtils.isEmpty(callEntity.getReceiveUser().getId())
                        ) {
                        UsersLogUtil.guidesLog(new GuideLogBody(callEntity.getCallUser().getId(), callEntity.getReceiveUser().getId(),"refuse"));
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
    /**
     * The response string reaches the caller as the response in onLocalInvitationRefused. The
     * refuse call uses a null callback, and any exception is only printed.
     */
    public void refuseAgoraCall(String status,RemoteInvitation remoteInvitation){
        try {
            remoteInvitation.setResponse(status);
            AgoraRtmManager.getInstance().refuseRemoteInvitation(AppManager.getAppManager().currentActivity(), remoteInvitation, null);
            LogUtil.eJson("AgoraRtmManager showCallInDialog refuseAgoraCall status="+status+" remoteInvitation:", remoteInvitation);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Sends the response "invitation_accept". A successful accept closes the dialog and runs the
     * callee-side presence check; a failed accept only closes the dialog.
     */
    public void acceptAgoraCall(){
        try {
            remoteInvitation.setResponse("invitation_accept");
            AgoraRtmManager.getInstance().answerCall(AppManager.getAppManager().currentActivity(), remoteInvitation, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    handler.sendEmptyMessage(Constants.MsgWhat.MSG_REMOTE_INVITE_CALL_DISMISS);
                    queryPeersOnlineStatus(false,remoteInvitation.getCallerId());
                    LogUtil.e("AgoraRtmManager showCallInDialog acceptAgoraCall answerCall onSuccess");
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    LogUtil.e("AgoraRtmManager showCallInDialog acceptAgoraCall answerCall onFailure");
                    handler.sendEmptyMessage(Constants.MsgWhat.MSG_REMOTE_INVITE_CALL_DISMISS);
                }
            });
            LogUtil.eJson("AgoraRtmManager showCallInDialog acceptAgoraCall remoteInvitation:", remoteInvitation);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Built lazily from mContext, the context from initRtmClient, rather than from the current
     * activity.
     */
    public void showLoadingDialog(){
        try {
            if(loadingDialog==null){
                LoadingDialog.Builder builder = new LoadingDialog.Builder(mContext);
                loadingDialog = builder.create("连接中。。。");
            }
            if(!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void dismissLoadingDialog(){
        try {
            // Only dismisses and keeps the instance, so the next show reuses the same dialog.
            if(loadingDialog!=null&&loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 进入创课堂
     * @param uUser
     * @param roomId
     */
    private void toCoach(UserInfo uUser,String roomId,boolean isCreator,long duration,String guideId){
        // Logging problems are swallowed so that they cannot block entering the room.
        try {
            LogUtil.eJson("AgoraRtmManager toCoach  roomId="+roomId+" isCreator:"+isCreator+" guideId="+guideId+" uUser:", uUser);
        }catch (Exception e){}
        // The loading dialog is hidden before the room is requested, whatever the outcome.
        handler.sendEmptyMessage(Constants.MsgWhat.LOADING_DIALOG_DISMISS);
        CoachIntent intent = new CoachIntent(uUser, coachCallback);
        CoachIntent.IntentObject object = new CoachIntent.IntentObject();
        object.setCreator(isCreator);
        object.setDuration(duration);
        object.setGuideId(guideId);
        object.setRoomId(roomId);
        // roomCreate reports back through coachCallback, which opens CoachActivity or shows an
        // error.
        intent.roomCreate(object);
    }

    /**
     * 当前有没有正在响应
     * @return
     */
    public String getCanCall(){
        // Returns "busyLine" while either call dialog is showing or the current activity is in
        // busyLineActivity, "no_response" for activities in noResponseActivity, and null
        // otherwise, including on any exception.
        try{
            if(callInDialog!=null&&callInDialog.isShowing()){
                return "busyLine";
            }
            if(callOutDialog!=null&&callOutDialog.isShowing()){
                return "busyLine";
            }
            String activityName=AppManager.getAppManager().currentActivity().getLocalClassName();
            // Only the part after the last dot is compared. For example, "ui.coach.CoachActivity"
            // becomes "CoachActivity" and gives "busyLine", while a name with no dot matches
            // neither set.
            if(activityName.contains(".")) {
                String simpleName=activityName.substring(activityName.lastIndexOf(".")+1);
                if(busyLineActivity.contains(simpleName)){
                    return "busyLine";
                }
                if(noResponseActivity.contains(simpleName)){
                    return "no_response";
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
