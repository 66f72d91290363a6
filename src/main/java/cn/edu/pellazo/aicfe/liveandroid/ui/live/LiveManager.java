/*
 * Connects the current user to a room's real-time messaging (RTM) and audio/video (RTC) channels,
 * and later disconnects them. Construction starts the join chain right away: first the RTM
 * channel, then an RTC token fetched for the user's uid, then the RTC channel. Each step starts
 * from the previous step's success, and any failure goes to callback.onFailed. leaveRtmChannel
 * reverses the chain and always continues to the RTC leave. roomClose asks the server to close the
 * room and then finishes the hosting Activity.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.live;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.edu.pellazo.aicfe.liveandroid.constant.ErrorMessage;
import cn.edu.pellazo.aicfe.liveandroid.entity.UserInfo;
import cn.edu.pellazo.aicfe.liveandroid.entity.response.TokenResult;
import cn.edu.pellazo.aicfe.liveandroid.listener.callback.Callback;
import cn.edu.pellazo.aicfe.liveandroid.net.ServiceGenerator;
import cn.edu.pellazo.aicfe.liveandroid.net.api.LessonApi;
import cn.edu.pellazo.aicfe.liveandroid.net.api.TokenApi;
import cn.edu.pellazo.aicfe.liveandroid.ui.agora.AgoraRtcManager;
import cn.edu.pellazo.aicfe.liveandroid.ui.agora.AgoraRtmManager;
import cn.edu.pellazo.aicfe.liveandroid.util.LogUtil;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class LiveManager {

    /**
     * Must be an Activity whenever roomClose is used, since both of its outcomes cast it in order
     * to finish the screen.
     */
    private Context mContext;
    private String roomId;
    /**
     * Its uid is used for both the RTC token request and the RTC channel join; a uid of 0 is
     * rejected before joining.
     */
    private UserInfo mUser;
    private Callback callback;

    /**
     * @param context
     * @param userInfo
     * @param roomId
     * @param callback
     */
    public LiveManager(Context context, UserInfo userInfo, String roomId, Callback callback) {
        this.mContext = context;
        this.roomId = roomId;
        this.mUser = userInfo;
        this.callback = callback;
        // The join starts inside the constructor; with an empty room id, callback.onFailed is even
        // called before the constructor returns.
        joinRtmChannel();
    }

    /**
     * 加入Agora Rtm频道
     */
    private void joinRtmChannel() {
        // An empty room id fails with 4002 before any SDK call.
        if (TextUtils.isEmpty(roomId)) {
            if (null != callback) {
                callback.onFailed(ErrorMessage.ErrorCode.LESSON_INFO_ERROR, "获取课程信息失败，请重试。");
            }
            return;
        }
        AgoraRtmManager.getInstance().createOrJoinRtmChannel(mContext, roomId, new ResultCallback<Void>() {

            @Override
            public void onSuccess(Void responseInfo) {
                getRtcToken();

            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                //用户已经在频道中
                if (errorInfo.getErrorCode() == 6) {
                    // Error code 6 is handled like success and the chain continues to the token
                    // fetch; any other RTM error is passed on with its own code and description.
                    getRtcToken();
                } else if (null != callback) {
                    callback.onFailed(errorInfo.getErrorCode(), "加入实时消息频道失败 " + errorInfo.getErrorDescription());
                }
            }
        });
    }

    /**
     * 获取Agora Rtc Token
     */
    private void getRtcToken() {
        // A null user fails with 4003 here, as in joinRtcChannel, since its uid is needed below.
        if (null == mUser) {
            if (null != callback) {
                callback.onFailed(ErrorMessage.ErrorCode.USER_INFO_ERROR, "获取用户信息失败，请重试。");
            }
            return;
        }
        // The uid is sent as its decimal string; for example, 12345 becomes "12345".
        ServiceGenerator.createService(TokenApi.class).getRtcToken(roomId, String.valueOf(mUser.getUid())).enqueue(new retrofit2.Callback<TokenResult>() {
            @Override
            public void onResponse(Call<TokenResult> call, Response<TokenResult> response) {
                // A successful response with an empty token counts as a failure, the same as an
                // HTTP or network error, and gives code 4009.
                if (response.isSuccessful() && null != response.body() && !TextUtils.isEmpty(response.body().getRtcToken())) {
                    joinRtcChannel(response.body().getRtcToken());
                } else if (null != callback) {
                    callback.onFailed(ErrorMessage.ErrorCode.RTC_TOKEN_ERROR, "获取RTCToken失败，请重试。");
                }
            }

            @Override
            public void onFailure(Call<TokenResult> call, Throwable t) {
                if (null != callback) {
                    callback.onFailed(ErrorMessage.ErrorCode.RTC_TOKEN_ERROR, "获取RTCToken失败，请重试。");
                }
            }
        });
    }

    /**
     * 加入声网Rtc频道
     * @param rtcToken
     */
    private void joinRtcChannel(String rtcToken) {
        // A null user or a uid of 0 fails with 4003 before the RTC join is attempted.
        if(null == mUser || mUser.getUid()==0) {
            if (null != callback) {
                callback.onFailed(ErrorMessage.ErrorCode.USER_INFO_ERROR, "获取用户信息失败，请重试。");
            }
            return;
        }
        if (TextUtils.isEmpty(roomId)) {
            if (null != callback) {
                callback.onFailed(ErrorMessage.ErrorCode.LESSON_INFO_ERROR, "获取课程信息失败，请重试。");
            }
            return;
        }
        // Wraps the caller's callback so that RTC join errors keep the SDK's code but get a
        // prefixed message.
        AgoraRtcManager.getInstance().joinChannel(rtcToken, roomId, mUser.getUid(), new Callback() {
            @Override
            public void onSuccess() {
                if (null != callback) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                if (null != callback) {
                    callback.onFailed(errorCode, "加入音视频频道失败 " + errorMessage);
                }
            }
        });
    }

    /**
     * 退出Agora RTM频道
     */
    public void leaveRtmChannel() {
        LogUtil.e("leaveRtmChannel");
        // The RTC leave runs whether or not the RTM leave succeeded, so a failed RTM leave does
        // not keep the user in the audio/video channel.
        AgoraRtmManager.getInstance().leaveChannel(new ResultCallback<Void>() {

            @Override
            public void onSuccess(Void aVoid) {
                LogUtil.e("leaveRtmChannel onSuccess");
                leaveRtcChannel();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtil.e("leaveRtmChannel onFailure");
                leaveRtcChannel();
            }
        });
    }

    /**
     * 退出声网Rtc频道
     */
    private void leaveRtcChannel() {
        LogUtil.e("leaveRtcChannel");
        AgoraRtcManager.getInstance().leaveChannel(new Callback() {
            @Override
            public void onSuccess() {
                LogUtil.e("leaveRtcChannel onSuccess");
                // The RTC manager is destroyed only after a successful leave; a failed leave is
                // only logged.
                AgoraRtcManager.getInstance().onDestroy();
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                LogUtil.e("leaveRtcChannel onFailed");
            }
        });
    }

    /**
     * 关闭房间
     */
    public void roomClose() {
        // The Activity is finished whether or not the close request succeeded.
        ServiceGenerator.createService(LessonApi.class).roomClose(roomId).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ((Activity)mContext).finish();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ((Activity)mContext).finish();
            }
        });
    }
}
