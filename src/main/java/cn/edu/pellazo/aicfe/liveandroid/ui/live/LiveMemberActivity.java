/*
 * Shows the members of a live classroom and lets the user manage them: change roles, mute audio or
 * video, grant or revoke the whiteboard, stop screen sharing, and remove members. onCreate reads
 * the launch extras, then builds the list: member ids come from AgoraRtmManager, and their
 * profiles from LessonApi.getRoomMembers, which are ordered and placed into dataList, the list the
 * adapter also uses. Each adapter action sends an RTM channel message, posts the same entity on
 * EventBus and updates the row. Incoming RtmMessageEvent and MemberStateEvent objects keep the
 * rows in step through changeMemberState. A member joining triggers a delayed refetch through
 * MyHandler.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.base.BaseActivity;
import cn.edu.pellazo.aicfe.liveandroid.constant.MessageType;
import cn.edu.pellazo.aicfe.liveandroid.dialog.WithCheckboxDialog;
import cn.edu.pellazo.aicfe.liveandroid.entity.LessonInfo;
import cn.edu.pellazo.aicfe.liveandroid.entity.RtmMessageEntity;
import cn.edu.pellazo.aicfe.liveandroid.entity.UserInfo;
import cn.edu.pellazo.aicfe.liveandroid.entity.event.LiveOperationEvent;
import cn.edu.pellazo.aicfe.liveandroid.entity.event.MemberStateEvent;
import cn.edu.pellazo.aicfe.liveandroid.entity.event.RtmMessageEvent;
import cn.edu.pellazo.aicfe.liveandroid.entity.ptr.LogUserActionBody;
import cn.edu.pellazo.aicfe.liveandroid.entity.response.UserInfoResult;
import cn.edu.pellazo.aicfe.liveandroid.listener.callback.MembersCallback;
import cn.edu.pellazo.aicfe.liveandroid.net.ServiceGenerator;
import cn.edu.pellazo.aicfe.liveandroid.net.api.LessonApi;
import cn.edu.pellazo.aicfe.liveandroid.ui.agora.AgoraRtmManager;
import cn.edu.pellazo.aicfe.liveandroid.util.HandlerSafe;
import cn.edu.pellazo.aicfe.liveandroid.util.LogUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.ModelParser;
import cn.edu.pellazo.aicfe.liveandroid.util.ToastUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.UsersLogUtil;

import com.gyf.immersionbar.BarProperties;
import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.OnBarListener;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 直播间制作管理--成员管理
 */
public class LiveMemberActivity extends BaseActivity {

    /**
     * ButterKnife.bind in onCreate fills these views, so they are null until then and must not be
     * touched earlier.
     */
    @BindView(R.id.rv_member)
    RecyclerView rvMember;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_manage)
    TextView tvManage;
    /**
     * Shown only when isCheck is true; it toggles mute-all for the whole channel.
     */
    @BindView(R.id.switch_button)
    Switch switchButton;
    @BindView(R.id.tv_mute_audio)
    TextView tvMuteAudio;

    private Activity mActivity;
    /**
     * Read from the extras and then dereferenced without a null check when member profiles arrive,
     * so callers must always pass a user.
     */
    UserInfo mUser;//当前用户信息
    /**
     * The lesson's course code, used both as the RTM channel id and as the room parameter of the
     * member API; it stays null when the code is empty.
     */
    String roomId;
    /**
     * The adapter is given this same list instance, so every change here must be followed by a
     * notify call on the adapter. Rows are ordered roughly as main speaker, then assistant, then
     * other members.
     */
    final List<UserInfo> dataList = new ArrayList<>();
    /**
     * Copied from the lesson's open list at start. It gives the current user's initial audio and
     * video flags and is also updated by mute-all.
     */
    private final List<UserInfo> openList = new ArrayList<>();
    private LessonInfo lessonInfo;
    LiveMemberAdapter adapter;
    private boolean muteAllAudio = false;
    private boolean isBoardConnect;
    /**
     * Set to null in onDestroy after its pending join messages are removed.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * The bundle keys written here must match the ones initData reads. isCheck decides whether the
     * management controls and entry broadcasts are enabled.
     */
    public static void startActivity(Activity activity, UserInfo userInfo, LessonInfo lessonInfo, boolean muteAllAudio, boolean isBoardConnect, boolean isCheck) {
        Intent intent = new Intent(activity, LiveMemberActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_info", userInfo);
        bundle.putSerializable("lesson_info", lessonInfo);
        bundle.putBoolean("mute_all_audio", muteAllAudio);
        bundle.putBoolean("is_board_connect", isBoardConnect);
        bundle.putBoolean("is_check",isCheck);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake and hides the status bar while the member list is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Binding must come first, because initList and initSwitch use the bound views. initData
        // must also run before them, since both read lessonInfo, isCheck and isBoardConnect.
        ButterKnife.bind(this);
        mActivity = this;
        initData();
        initList();
        initSwitch();
    }

    private void initData() {
        try {
            // With no extras, every field keeps its default: roomId and mUser null, all flags
            // false.
            if (getIntent().getExtras() != null) {
                mUser = (UserInfo) getIntent().getExtras().getSerializable("user_info");
                lessonInfo = (LessonInfo) getIntent().getExtras().getSerializable("lesson_info");
                if (lessonInfo != null) {
                    if (!TextUtils.isEmpty(lessonInfo.getCourseCode())) {
                        roomId = lessonInfo.getCourseCode();
                    }
                    if (lessonInfo.getOpenList() != null && lessonInfo.getOpenList().size() > 0) {
                        // The entries are copied into this activity's own list, but the UserInfo
                        // objects are shared. So mute-all changes the objects held by lessonInfo
                        // as well.
                        openList.addAll(lessonInfo.getOpenList());
                    }
                } else {
                    // The boolean flags are still read even when lesson info is missing.
                    ToastUtil.getInstance().showToast("无法获取成员列表信息");
                }
                muteAllAudio = getIntent().getExtras().getBoolean("mute_all_audio", false);
                isBoardConnect = getIntent().getExtras().getBoolean("is_board_connect", false);
                // The isCheck field is declared further down, but its initializer has already run
                // by the time onCreate executes, so the value assigned here is kept.
                isCheck = getIntent().getExtras().getBoolean("is_check", false);
            }
        } catch (Exception e) {
            // Any exception while reading the extras, such as a failed cast, is only printed, and
            // the remaining fields keep their defaults.
            e.printStackTrace();
        }
    }

    private boolean isCheck = false;
    private void initSwitch(){
        // When false, the mute-all label and switch are hidden, and no listener is attached.
        if(isCheck){
            tvMuteAudio.setVisibility(View.VISIBLE);
            switchButton.setVisibility(View.VISIBLE);
            switchButton.setChecked(muteAllAudio);
            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Checking the switch posts LiveOperationEvent 6 and sends 113 to the channel.
                    // Unchecking posts 7 and sends 114.
                    EventBus.getDefault().post(new LiveOperationEvent(b ? LiveOperationEvent.OperationTag.TAG_MUTE_ALL_AUDIO : LiveOperationEvent.OperationTag.TAG_ALL_AUDIO));
                    //113 全员静音 114 取消全员静音
                    RtmMessageEntity entity = new RtmMessageEntity(mUser, b ? MessageType.MUTE_ALL_AUDIO : MessageType.OPEN_ALL_AUDIO);
                    AgoraRtmManager.getInstance().sendChannelMessage(LiveMemberActivity.this, roomId, entity, null);
                    // Only muting changes local state: every non-main-speaker loses the audio flag
                    // in both lists. Unmuting leaves the rows alone until members report their own
                    // audio state.
                    if(b){
                        for (UserInfo up : openList) {
                            //主讲老师老师打开音频不发送消息关闭
                            if (!LiveUtil.isMainSpeaker(lessonInfo, up)) {
                                up.setOpenAudio(false);
                            }
                        }
                        //先设置状态
                        for (UserInfo m : dataList) {
                            if (!LiveUtil.isMainSpeaker(lessonInfo, m)) {
                                m.setOpenAudio(false);
                            }

                        }
                        // A full refresh is needed because the rows changed at arbitrary
                        // positions.
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }else{
            tvMuteAudio.setVisibility(View.GONE);
            switchButton.setVisibility(View.GONE);
        }
    }

    private void initList() {
        rvMember.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter captures lessonInfo, isBoardConnect and isCheck at this moment, so later
        // changes to those fields do not reach it.
        adapter = new LiveMemberAdapter(this, dataList, onItemClickListener,lessonInfo,isBoardConnect,isCheck);
        rvMember.setAdapter(adapter);
        ImmersionBar.with(this).setOnBarListener(new OnBarListener() {
            @Override
            public void onBarChange(BarProperties barProperties) {
                // On notched screens, the list is pushed right by the notch height plus 10; a
                // notch of 80 gives a left margin of 90.
                if (barProperties != null && barProperties.isNotchScreen()) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rvMember.getLayoutParams();
                    layoutParams.leftMargin = barProperties.getNotchHeight() + 10;
                    rvMember.setLayoutParams(layoutParams);
                }
            }
        }).init();
        getRtcMember();//获取直播间成员  注册监听
        // The title shows a count of 0 until the profile request succeeds.
        tvManage.setText(String.format(getResources().getString(R.string.live_manage_title), 0));
    }

    private void getRtcMember() {
        // The success callback does nothing. The member ids arrive through MembersCallback
        // instead.
        AgoraRtmManager.getInstance().getMembers(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                if (errorInfo != null && !TextUtils.isEmpty(errorInfo.getErrorDescription())) {
                    ToastUtil.getInstance().showToast(errorInfo.getErrorDescription());
                }
            }
        }, new MembersCallback() {
            @Override
            public void onMembers(List<String> members) {
                // The ids are joined with commas: ["a","b","c"] becomes "a,b,c", and ["a"] becomes
                // just "a", which getMembersInfo then treats as a single member. An empty or null
                // list triggers no request, and the title stays unchanged.
                if (members != null && members.size() > 0) {
                    StringBuilder userIDs = new StringBuilder();
                    for (int i = 0; i < members.size(); i++) {
                        userIDs.append(members.get(i));
                        if (i < members.size() - 1) {
                            userIDs.append(",");
                        }
                    }
                    getMembersInfo(userIDs.toString());
                }
            }
        });
    }

    /**
     * Each action checks the position against dataList's size and skips null rows. Most then send
     * a channel message to roomId, post the same entity on EventBus, and update the row.
     */
    private final LiveMemberAdapter.OnItemClickListener onItemClickListener = new LiveMemberAdapter.OnItemClickListener() {
        @Override
        public void onRemove(int position) {
            if (position < dataList.size()) {
                if (dataList.get(position) != null) {
                    showDialog(dataList.get(position));
                }
            }
        }

            @Override
            public void setCoach(int position, boolean isCoach) {
                // The new role is written to the row before setPeerInfo, so message 112 carries
                // 1102 for a promotion and 1103 for a demotion. When promoting, the row whose uid
                // matches the lesson's previous assistant is then set to 1103, and lessonInfo
                // records the new assistant. Demoting clears the lesson's assistant.
                if (position < dataList.size()) {
                    if (dataList.get(position) != null) {
                        if(lessonInfo == null){
                            return;
                        }
                        //112 角色变更 1102 助教 1103 听课生
                        RtmMessageEntity entity = new RtmMessageEntity(mUser, MessageType.CHANGE_ROLE);
                        dataList.get(position).setRoomRole(isCoach ? MessageType.RoleType.AID_SPEAKER : MessageType.RoleType.MEMBER);
                        entity.setPeerInfo(dataList.get(position));
                        AgoraRtmManager.getInstance().sendChannelMessage(LiveMemberActivity.this, roomId, entity, null);
                        EventBus.getDefault().post(entity);
                        if(isCoach){
                            //设置旧助教为听课生
                            for (int i = 0; i < dataList.size(); i++) {
                                if (lessonInfo != null && lessonInfo.getAidUser() != null && dataList.get(i).getUid() == lessonInfo.getAidUser().getUid()) {
                                    dataList.get(i).setRoomRole(MessageType.RoleType.MEMBER);
                                    break;
                                }
                            }
                            //设置新助教
                            if(lessonInfo!=null){
                                lessonInfo.setAidUser(dataList.get(position));
                            }
                         }else{
                            dataList.get(position).setRoomRole(MessageType.RoleType.MEMBER);
                            if(lessonInfo!=null){
                                lessonInfo.setAidUser(null);
                            }
                        }
                        adapter.notifyDataSetChanged();

                    }
                }

            }

        @Override
        public void closeAudio(int position) {
            // Sends 108 aimed at the member, then clears the audio flag locally. Only that row is
            // redrawn.
            if (position < dataList.size()) {
                if (dataList.get(position) != null) {
                    RtmMessageEntity entity = new RtmMessageEntity(mUser, dataList.get(position), MessageType.MUTE_AUDIO);
                    AgoraRtmManager.getInstance().sendChannelMessage(LiveMemberActivity.this, roomId, entity, null);
                    EventBus.getDefault().post(entity);
                    dataList.get(position).setOpenAudio(false);
                    adapter.notifyItemChanged(position);
                }
            }

        }

        @Override
        public void closeVideo(int position) {
            // Sends 109 aimed at the member, then clears the video flag locally.
            if (position < dataList.size()) {
                if (dataList.get(position) != null) {
                    RtmMessageEntity entity = new RtmMessageEntity(mUser, dataList.get(position), MessageType.MUTE_VIDEO);
                    AgoraRtmManager.getInstance().sendChannelMessage(LiveMemberActivity.this, roomId, entity, null);
                    EventBus.getDefault().post(entity);
                    dataList.get(position).setOpenVideo(false);
                    adapter.notifyItemChanged(position);
                }
            }

        }


            @Override
            public void openOrCloseBoard(int position, boolean isOpenBoard) {
                // 122 grants the whiteboard and 110 revokes it. When both ids are present, the
                // change is logged as authorize_whiteboard or unauthorize_whiteboard, under
                // "course_check" or "course" depending on isCheck. lessonInfo.getId() is read
                // directly here, so this path expects lesson info to have been supplied.
                if (position < dataList.size()) {
                    if (dataList.get(position) != null) {
                        RtmMessageEntity entity = new RtmMessageEntity(mUser, dataList.get(position), isOpenBoard ? MessageType.OPEN_WHITE : MessageType.MUTE_WHITE);
                        AgoraRtmManager.getInstance().sendChannelMessage(LiveMemberActivity.this, roomId, entity, null);
                        EventBus.getDefault().post(entity);
                        //刷新
                        dataList.get(position).setOpenBoard(isOpenBoard);
                        adapter.notifyItemChanged(position);
                        //开启或关闭统计
                        if (!TextUtils.isEmpty(dataList.get(position).getId()) && !TextUtils.isEmpty(lessonInfo.getId())) {
                            UsersLogUtil.logUserAction(new LogUserActionBody(isCheck ? "course_check" : "course", dataList.get(position).getId(), isOpenBoard ? "authorize_whiteboard" : "unauthorize_whiteboard", lessonInfo.getId()));
                        }
                    }
                }

            }

        @Override
        public void closeShare(int position) {
            if (position < dataList.size()) {
                if (dataList.get(position) != null) {
                    // The channel message is sent as coming from the current user. The local
                    // EventBus entity, by contrast, names the member as both sender and peer.
                    RtmMessageEntity entity = new RtmMessageEntity(mUser, dataList.get(position), MessageType.SHARE_STATES_OFF);
                    AgoraRtmManager.getInstance().sendChannelMessage(LiveMemberActivity.this, roomId, entity, null);
                    RtmMessageEntity entity2 = new RtmMessageEntity(dataList.get(position), dataList.get(position), MessageType.SHARE_STATES_OFF);
                    EventBus.getDefault().post(entity2);
                    dataList.get(position).setOpenShare(false);
                    adapter.notifyItemChanged(position);

                }
            }

        }
    };

    /**
     * 获取rtm成员
     *
     * @param userIDs
     */
    private void getMembersInfo(String userIDs) {
        // An empty id string only closes the loading dialog. No request is made.
        if (TextUtils.isEmpty(userIDs)) {
            dismissLoadingDialog(false);
            return;
        }
        // A string with no comma means one id, as with a member joining. In that case the fetched
        // profile is appended to the existing rows. A multi-id fetch clears and rebuilds the whole
        // list.
        final boolean isSingle = !userIDs.contains(",");
        ServiceGenerator.createService(LessonApi.class).getRoomMembers(roomId, userIDs).enqueue(new Callback<List<UserInfoResult>>() {
            @Override
            public void onResponse(Call<List<UserInfoResult>> call, Response<List<UserInfoResult>> response) {
                LiveMemberActivity.this.dismissLoadingDialog(false);
                //非首次进入房间位更新
                if (response.isSuccessful() && response.body() != null && response.body().size() > 0) {
                    if (!isSingle) {
                        dataList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    List<UserInfo> temp = new ArrayList<>();
                    for (UserInfoResult userInfoResult : response.body()) {
                        UserInfo userInfo = UserInfo.copy(userInfoResult);
                        userInfo.setRoomRole(LiveUtil.getRoomRole(lessonInfo, userInfo));
                        //预设值
                        if (userInfo.getUid() == mUser.getUid()) {
                            userInfo.setOpenAudio(isOpenAudio(userInfo.getId()));
                            userInfo.setOpenVideo(isOpenVideo(userInfo.getId()));
                            //如果是主讲老师 or 主板本人打开白板
                            if (TextUtils.equals(userInfo.getId(), mUser.getId())) {
                                userInfo.setOpenBoard(mUser.isOpenBoard() || userInfo.getRoomRole() == MessageType.RoleType.MAIN_SPEAKER);
                            }
                        }
                        //加入list排序 主板--助教--其他成员
                        if (userInfo.getRoomRole() == MessageType.RoleType.MAIN_SPEAKER && temp.size() > 0) {
                            temp.add(0, userInfo);
                        } else if (userInfo.getRoomRole() == MessageType.RoleType.AID_SPEAKER && temp.size() > 1) {
                            temp.add(1, userInfo);
                        } else {
                            temp.add(userInfo);
                        }
                    }
                    // The title count reflects the total number of rows after the merge.
                    dataList.addAll(temp);
                    adapter.notifyDataSetChanged();
                    tvManage.setText(String.format(getResources().getString(R.string.live_manage_title), dataList.size()));
                    // In check mode, every successful fetch, including refetches after a join,
                    // broadcasts 102 when the board is connected, then 105, 132 and 135, in that
                    // order.
                    if (isCheck) {
                        if (isBoardConnect) {
                            //老师进直播间发送教室连接状态
                            RtmMessageEntity entity = new RtmMessageEntity(mUser, MessageType.WHITE_STATES);
                            AgoraRtmManager.getInstance().sendChannelMessage(LiveMemberActivity.this, roomId, entity, null);
                        }
                        //查老师进入正在上课
                        RtmMessageEntity entity2 = new RtmMessageEntity(mUser, MessageType.SHARE_STATES);
                        AgoraRtmManager.getInstance().sendChannelMessage(LiveMemberActivity.this, roomId, entity2, null);
                        //发送白板视频设备未开的消息
                        RtmMessageEntity entity3 = new RtmMessageEntity(mUser,MessageType.VIDEO_STATE);
                        AgoraRtmManager.getInstance().sendChannelMessage(LiveMemberActivity.this, roomId, entity3, null);
                        //发送白板麦克风未开的消息
                        RtmMessageEntity entity4 = new RtmMessageEntity(mUser,MessageType.AUDIO_STATE);
                        AgoraRtmManager.getInstance().sendChannelMessage(LiveMemberActivity.this, roomId, entity4, null);
                    }


                } else {
                    tvManage.setText(String.format(getResources().getString(R.string.live_manage_title), 0));
                }
            }

            @Override
            public void onFailure(Call<List<UserInfoResult>> call, Throwable t) {
                // A network failure only closes the loading dialog; the list and title stay
                // unchanged.
                LiveMemberActivity.this.dismissLoadingDialog(false);
            }
        });
    }

    /**
     * 是否打开音频
     *
     * @param userId
     * @return
     */
    private boolean isOpenAudio(String userId) {
        // Linear search by id string. A user not found in openList defaults to false.
        for (UserInfo up : openList) {
            if (TextUtils.equals(userId, up.getId())) {
                return up.isOpenAudio();
            }
        }
        return false;
    }

    /**
     * 是否打开视频
     *
     * @param userId
     * @return
     */
    private boolean isOpenVideo(String userId) {
        for (UserInfo up : openList) {
            if (TextUtils.equals(userId, up.getId())) {
                // Same lookup as isOpenAudio, but returns the video flag.
                return up.isOpenVideo();
            }
        }
        return false;
    }

    /**
     * The dialog is created once and reused. Later calls only update the title and replace the
     * listener.
     */
    private WithCheckboxDialog dialog;

    /**
     * 移除
     *
     * @param userInfo
     */
    private void showDialog(UserInfo userInfo) {
        if (userInfo != null) {
            if (dialog == null) {
                dialog = new WithCheckboxDialog(this);
                // Falls back to a generic word when the member has no real name.
                dialog.setTitle("确认将" + ((!TextUtils.isEmpty(userInfo.getRealname())) ? userInfo.getRealname() : "用户") + "移出课堂？");
                dialog.setContent("  不允许用户再次进入本课堂");
                dialog.setLeft("取消");
                dialog.setRight("移出课堂");
            } else {
                dialog.setTitle("确认将" + ((!TextUtils.isEmpty(userInfo.getRealname())) ? userInfo.getRealname() : "用户") + "移出课堂？");
            }
            // The listener is replaced on every call, so it captures the member currently chosen.
            // isForever comes from the dialog's checkbox and picks "kick_out_forever" or
            // "kick_out".
            dialog.setListener(isForever -> {
                showLoadingDialog();
                ServiceGenerator.createService(LessonApi.class).setRoomMemberStatus(roomId, String.valueOf(userInfo.getUid()), isForever ? "kick_out_forever" : "kick_out").enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            // The row is removed and the member told only when the HTTP status is
                            // successful.
                            dataList.remove(userInfo);
                            adapter.notifyDataSetChanged();
                            //123 永久移出 111 移出
                            RtmMessageEntity entity = new RtmMessageEntity(mUser, userInfo, isForever ? MessageType.KICK_OUT_FOREVER : MessageType.KICK_OUT);
                            AgoraRtmManager.getInstance().sendChannelMessage(LiveMemberActivity.this, roomId, entity, null);
                            EventBus.getDefault().post(entity);
                        }
                        LiveMemberActivity.this.dismissLoadingDialog(false);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        LiveMemberActivity.this.dismissLoadingDialog(false);
                    }
                });
            });
            // Prevents calling show twice when a second removal is tapped while the dialog is
            // open.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessageEvent(RtmMessageEvent event) {
        if (event == null) {
            return;
        }
        if (event.getRtmMessage() == null) {
            return;
        }
        //1 文本消息
        if (event.getRtmMessage() != null && event.getRtmMessage().getMessageType() == 1 && !TextUtils.isEmpty(event.getRtmMessage().getText())) {
            try {
                // Parse errors, and a missing peer or user info that leads to a null dereference
                // below, all end in the catch and are only printed.
                RtmMessageEntity entity = ModelParser.toObject(event.getRtmMessage().getText(), RtmMessageEntity.class);
                if (entity != null) {
                    switch (entity.getMsgType()) {
                        case MessageType.KICK_OUT:
                        case MessageType.KICK_OUT_FOREVER:
                            if (entity.getPeerInfo() != null && entity.getPeerInfo().getUid() == mUser.getUid()) {
                                finish();
                            }
                            break;
                        case MessageType.DISMISS://结束当前界面
                            finish();
                            break;
                        case MessageType.CHANGE_ROLE:
                            if (entity.getPeerInfo() != null && TextUtils.equals(entity.getPeerInfo().getId(), mUser.getId())) {
                                if (entity.getPeerInfo().getRoomRole() == MessageType.RoleType.MAIN_SPEAKER) {//主板不能切换角色，设置上板
                                    changeMemberState(mUser.getUid(), MessageType.WHITE_STATES_ON);
                                } else {
                                    onBackPressed();
                                }
                            }
                            break;
                        case MessageType.OPEN_WHITE:
                            changeMemberState(entity.getPeerInfo().getUid(), MessageType.WHITE_STATES_ON);
                            break;
                        case MessageType.MUTE_AUDIO:
                            changeMemberState(entity.getPeerInfo().getUid(), MessageType.AUDIO_STATE_OFF);
                            break;
                        case MessageType.MUTE_VIDEO:
                            changeMemberState(entity.getPeerInfo().getUid(), MessageType.VIDEO_STATE_OFF);
                            break;
                        case MessageType.MUTE_WHITE:
                            changeMemberState(entity.getPeerInfo().getUid(), MessageType.WHITE_STATES_OFF);
                            break;
                        case MessageType.WHITE_STATES_ON:
                        case MessageType.WHITE_STATES_OFF:
                        case MessageType.SHARE_STATES_ON:
                        case MessageType.SHARE_STATES_OFF:
                        case MessageType.VIDEO_STATE_ON:
                        case MessageType.VIDEO_STATE_OFF:
                        case MessageType.AUDIO_STATE_ON:
                        case MessageType.AUDIO_STATE_OFF:
                            changeMemberState(entity.getUserInfo().getUid(), entity.getMsgType());
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMemberChange(MemberStateEvent event) {
        // Events are ignored once the activity is finishing or destroyed, so a late event cannot
        // touch the adapter.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (event == null) {
            return;
        }
        switch (event.getType()) {
            case MessageType.USER_JOIN://成员加入
                LogUtil.e("onMemberChange USER_JOIN");
                // A join schedules a full member refetch after 1000 ms through MyHandler. Each
                // join queues its own message, and onDestroy removes any still pending.
                HandlerSafe.sendEmptyMessageDelayed(mActivity, handler, event.getType(), 1000);
                break;
            case MessageType.USER_LEFT://成员离开
                // A leave removes the row by id string. Leaves are not delayed and trigger no
                // refetch.
                removeMember(event.getUserId());
                LogUtil.e("onMemberChange USER_LEFT");
                break;
            case MessageType.WHITE_STATES_ON:
            case MessageType.WHITE_STATES_OFF:
            case MessageType.SHARE_STATES_ON:
            case MessageType.SHARE_STATES_OFF:
            case MessageType.VIDEO_STATE_ON:
            case MessageType.VIDEO_STATE_OFF:
            case MessageType.AUDIO_STATE_ON:
            case MessageType.AUDIO_STATE_OFF:
                // Here the uid comes from the event itself rather than from a parsed message.
                changeMemberState(event.getUid(), event.getType());
                break;
            default:
                break;
        }
    }

    /**
     * 移除
     *
     * @param memberId
     */
    private void removeMember(String memberId) {
        // dataList is final and always initialized. Only the first row with a matching id is
        // removed, and the title count is not updated.
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                if (TextUtils.equals(dataList.get(i).getId(), memberId)) {
                    dataList.remove(i);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * 改变成员开关状态
     *
     * @param uid
     * @param type
     */
    private void changeMemberState(int uid, int type) {
        // Acts on the first row whose uid matches and does nothing when none matches. Each case
        // returns early if the row is already in the requested state, so no redundant redraw
        // happens. Turning video on clears sharing, and turning sharing on clears video, so a row
        // never shows both. For an unknown type, the row is still redrawn.
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getUid() == uid) {
                switch (type) {
                    case MessageType.WHITE_STATES_ON://打开白板
                        if (!dataList.get(i).isOpenBoard()) {
                            dataList.get(i).setOpenBoard(true);
                        } else {
                            return;
                        }
                        break;
                    case MessageType.WHITE_STATES_OFF://关闭白板
                        if (dataList.get(i).isOpenBoard()) {
                            dataList.get(i).setOpenBoard(false);
                        } else {
                            return;
                        }
                        break;
                    case MessageType.AUDIO_STATE_ON://打开音频
                        if (!dataList.get(i).isOpenAudio()) {
                            dataList.get(i).setOpenAudio(true);
                        } else {
                            return;
                        }
                        break;
                    case MessageType.AUDIO_STATE_OFF://关闭音频
                        if (dataList.get(i).isOpenAudio()) {
                            dataList.get(i).setOpenAudio(false);
                        } else {
                            return;
                        }
                        break;
                    case MessageType.VIDEO_STATE_ON://打开视频
                        if (!dataList.get(i).isOpenVideo()) {
                            dataList.get(i).setOpenVideo(true);
                            dataList.get(i).setOpenShare(false);
                        } else {
                            return;
                        }
                        break;
                    case MessageType.VIDEO_STATE_OFF://关闭视频
                        if (dataList.get(i).isOpenVideo()) {
                            dataList.get(i).setOpenVideo(false);
                        } else {
                            return;
                        }
                        break;
                    case MessageType.SHARE_STATES_ON://打开共享
                        if (!dataList.get(i).isOpenShare()) {
                            dataList.get(i).setOpenShare(true);
                            dataList.get(i).setOpenVideo(false);
                        } else {
                            return;
                        }
                        break;
                    case MessageType.SHARE_STATES_OFF://关闭共享
                        if (dataList.get(i).isOpenShare()) {
                            dataList.get(i).setOpenShare(false);
                        } else {
                            return;
                        }
                        break;
                    default:
                        break;
                }
                // Only the changed row is redrawn, and the loop stops at the first match.
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        // Back simply closes the screen; no channel message is sent.
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending join refetches are removed before the handler is dropped, so none runs after the
        // activity is destroyed.
        HandlerSafe.removeMessages(this, handler, MessageType.USER_JOIN);
        handler = null;
    }

    @Override
    protected int getLayoutRes() {
        // The layout this activity uses, supplied to BaseActivity.
        return R.layout.activity_live_member;
    }

    /**
     * The handler is static and keeps only a weak reference, so queued messages do not hold the
     * activity in memory. handleMessage does nothing once the activity has been collected.
     */
    public static class MyHandler extends Handler {
        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LiveMemberActivity activity = (LiveMemberActivity) reference.get();
            if (activity != null) {
                // Only the join code 152 triggers a refetch; every other message is ignored.
                if (msg.what == MessageType.USER_JOIN) {
                    //活动状态中刷新数据
                    activity.getRtcMember();
                }
            }
        }
    }

}
