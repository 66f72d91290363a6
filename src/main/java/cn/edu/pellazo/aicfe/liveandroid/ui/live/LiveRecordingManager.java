/*
 * Records a live room in two stages. It first shares the device screen into the room as
 * SHARE_SCREEN_UID. When the screen-share client reports code 4 and no cloud recording has started
 * yet, it begins a server-side mixed recording as CLOUD_RECORDING_UID. Each stage is an
 * asynchronous Retrofit call whose success callback starts the next: OSS config, resource acquire,
 * recorder token, start, a delayed status query and finally stop. resourceId and sid are carried
 * between these calls in fields. Query and stop results are forwarded to the lesson server as
 * replay data, and a failure reports through OnRecordingListener or a toast and ends the chain.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.live;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.edu.pellazo.aicfe.liveandroid.constant.ErrorMessage;
import cn.edu.pellazo.aicfe.liveandroid.entity.agora.AgoraCloudRecordingBody;
import cn.edu.pellazo.aicfe.liveandroid.entity.agora.AgoraCloudRecordingResult;
import cn.edu.pellazo.aicfe.liveandroid.entity.agora.ClientRequestBody;
import cn.edu.pellazo.aicfe.liveandroid.entity.agora.LayoutConfig;
import cn.edu.pellazo.aicfe.liveandroid.entity.agora.RecordingConfigBody;
import cn.edu.pellazo.aicfe.liveandroid.entity.agora.RecordingFileConfigBody;
import cn.edu.pellazo.aicfe.liveandroid.entity.agora.StorageConfigBody;
import cn.edu.pellazo.aicfe.liveandroid.entity.agora.TranscodingConfigBody;
import cn.edu.pellazo.aicfe.liveandroid.entity.body.CloudRecordingBody;
import cn.edu.pellazo.aicfe.liveandroid.entity.response.TokenResult;
import cn.edu.pellazo.aicfe.liveandroid.net.ServiceGenerator;
import cn.edu.pellazo.aicfe.liveandroid.net.api.AgoraApi;
import cn.edu.pellazo.aicfe.liveandroid.net.api.LessonApi;
import cn.edu.pellazo.aicfe.liveandroid.net.api.OssApi;
import cn.edu.pellazo.aicfe.liveandroid.net.api.TokenApi;
import cn.edu.pellazo.aicfe.liveandroid.net.oss.OssConfigResult;
import cn.edu.pellazo.aicfe.liveandroid.util.ClickUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.LogUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.MeasureUtils;
import cn.edu.pellazo.aicfe.liveandroid.util.ToastUtil;

import io.agora.rtc.ss.ScreenSharingClient;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveRecordingManager {

    /**
     * Uid the cloud recorder joins the channel with. It is used for its token request and in the
     * acquire, start and stop bodies.
     */
    public static final int CLOUD_RECORDING_UID = 2;
    /**
     * Uid of the screen-share stream. The cloud recording subscribes to video only from this uid
     * and gives it the largest resolution and the full layout.
     */
    public static final int SHARE_SCREEN_UID = 1;

    /**
     * The same mode value is passed in the start, query and stop requests for one resourceId and
     * sid.
     */
    private static final String CLOUD_RECORDING_MODE = "mix";

    private Context mContext;


    private ScreenSharingClient mSSClient;
    /**
     * True from start() until stop(), or until a screen-share error other than 4 that comes before
     * the cloud recording has started. It keeps start() from launching twice and stop() from
     * tearing down twice.
     */
    private boolean isRecording;
    /**
     * Set only once a start response returns a sid. From then on, error-4 callbacks no longer
     * begin the OSS-config chain.
     */
    private boolean isRecordStarted = false;
    private String roomName;
    /**
     * bucket, accessKey and secretKey are filled by getOssConfig and copied into the start
     * request's storage config.
     */
    private String bucket;
    private String accessKey;
    private String secretKey;

    /**
     * Returned by the acquire call and needed by start, query and stop. startCloudRecording
     * refuses to run while it is empty.
     */
    private String resourceId;
    /**
     * Session id from the start response. stopCloudRecording sends a stop request only when both
     * this and resourceId are non-empty.
     */
    private String sid;

    /**
     * Handler whose only job is the delayed status query. It is set to null in stopCloudRecording,
     * so later callbacks skip scheduling and removal.
     */
    private Handler handler;

    public LiveRecordingManager(Context mContext, String roomName, OnRecordingListener recordingListener) {
        super();
        this.mContext = mContext;
        this.roomName = roomName;
        this.recordingListener = recordingListener;
        // Any message delivered here triggers one status query. startCloudRecording posts message
        // 0x7DD ten seconds after a sid is obtained.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                queryCloudRecordingStatus();
            }
        };
        // init() runs after recordingListener is assigned, so a failed screen-token request can
        // still report through it.
        init();
    }

    /**
     * Handles screen-share client events. Code 4 is the trigger for cloud recording, and any other
     * code stops screen sharing.
     */
    private final ScreenSharingClient.IStateListener mListener = new ScreenSharingClient.IStateListener() {
        @Override
        public void onError(int error) {
            LogUtil.e("Screen share service error happened: " + error);
            // With code 4 and no recording started, the OSS-config chain begins and onSuccess is
            // reported at once, before any of those requests has answered.
            if (error == 4) {
                if (!isRecordStarted) {
                    LogUtil.e("Screen share service error 4: isRecordStarted=false");
                    getOssConfig();
                    if (recordingListener != null) {
                        recordingListener.onSuccess();
                    }
                }
            } else {
                // isRecording is cleared first so start() can run again later, unless a cloud
                // recording has started: a following stop() must still stop it and post its
                // replay.
                try {
                    if (!isRecordStarted) {
                        isRecording = false;
                    }
                    mSSClient.stop(mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (recordingListener != null) {
                    // Only -1 and -2 produce an onFailed callback. Other codes stop sharing with
                    // nothing but the log line above.
                    switch (error) {
                        case -2:
                            recordingListener.onFailed(error, "无法获取录制屏幕权限，本次课程将没有回放。");
                            break;
                        case -1:
                            recordingListener.onFailed(error, "手机系统不支持屏幕录制，本次课程将没有回放。");
                            break;
                    }
                }
            }
        }

        @Override
        public void onTokenWillExpire() {
            LogUtil.e("Screen share service token will expire");
            // Passes true so the response is also handed to the running client through renewToken.
            getScreenRtcToken(true);
        }
    };
    private OnRecordingListener recordingListener;

    /**
     * An exception here is only printed. mSSClient can then stay null and no token is requested.
     */
    private void init() {
        try {
            mSSClient = ScreenSharingClient.getInstance();
            mSSClient.setListener(mListener);
            getScreenRtcToken(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests an RTC token for SHARE_SCREEN_UID in roomName. With isRenewToken true, the token is
     * handed to the running client. start() is called as well, but its isRecording guard makes
     * that a no-op while sharing is active. An empty token, an HTTP error or a network failure all
     * report code 4009.
     */
    private void getScreenRtcToken(final boolean isRenewToken) {
        ServiceGenerator.createService(TokenApi.class).getRtcToken(roomName, String.valueOf(SHARE_SCREEN_UID))
                .enqueue(new Callback<TokenResult>() {
                    @Override
                    public void onResponse(Call<TokenResult> call, Response<TokenResult> response) {
                        if (response.isSuccessful() && response.body() != null && !TextUtils.isEmpty(response.body().getRtcToken())) {
                            LogUtil.eJson("getScreenRtcToken onResponse:", response.body());
                            if (isRenewToken) {
                                renewToken(response.body().getRtcToken());
                            }
                            start(response.body().getRtcToken());
                        } else {
                            if (recordingListener != null) {
                                recordingListener.onFailed(ErrorMessage.ErrorCode.RTC_TOKEN_ERROR,"获取RTCToken失败，请重试。");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<TokenResult> call, Throwable t) {
                        LogUtil.e("getScreenRtcToken onResponse onFailure cause:" + t.getMessage());
                        if (recordingListener != null) {
                            recordingListener.onFailed(ErrorMessage.ErrorCode.RTC_TOKEN_ERROR,"获取RTCToken失败，请重试。");
                        }
                    }
                });
    }

    /**
     * Starts screen sharing into roomName at 640x360, 15 fps and adaptive orientation, with 0 as
     * the bitrate argument. isRecording is set before the call and stays true even if the call
     * throws.
     */
    public void start(String token) {
        if (!isRecording) {
            isRecording = true;
            try {
                mSSClient.start(mContext,
                        "YOUR_AGORA_APP_ID",
                        token,
                        roomName,
                        SHARE_SCREEN_UID,
                        new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_640x360,
                                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                                0,
                                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Caps the display width at 1920, so a 2400-pixel-wide screen yields 1920. mContext must be an
     * Activity, or the cast throws.
     */
    private int getScreenDisplayMetricsWidth() {
        int realWidth = MeasureUtils.getScreenDisplayMetricsWidth((Activity) mContext);
        return Math.min(realWidth, 1920);
    }

    /**
     * Caps the display height at 1080, so a 1200-pixel-high screen yields 1080. The Activity cast
     * rule applies here too.
     */
    private int getScreenDisplayMetricsHeight() {
        int realHeight = MeasureUtils.getScreenDisplayMetricsHeight((Activity) mContext);
        return Math.min(realHeight, 1080);
    }

    /**
     * Stops screen sharing and then the cloud recording, but only while isRecording is true, so a
     * second call does nothing.
     */
    public void stop() {
        try {
            if (isRecording) {
                isRecording = false;
                mSSClient.stop(mContext);
                stopCloudRecording();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acquires a recording resource for roomName as CLOUD_RECORDING_UID with a 72-hour expiry. A
     * non-empty resourceId is stored and the chain continues with getRecordingRtcToken. Otherwise
     * the chain ends with a toast.
     */
    private void getCloudRecordingResourceId() {
        String tag = "cloud_recording_resource_id";
        // Returns at once when ClickUtil reports this tag as a repeat, so that call sends no
        // acquire request.
        if (ClickUtil.isDoubleClick(tag)) return;

        AgoraCloudRecordingBody body = new AgoraCloudRecordingBody();
        body.setCname(roomName);
        body.setUid(String.valueOf(CLOUD_RECORDING_UID));
        ClientRequestBody clientRequest = new ClientRequestBody();
        clientRequest.setResourceExpiredHour(72);
        clientRequest.setScene(0);
        body.setClientRequest(clientRequest);

        ServiceGenerator.createServiceAgora(AgoraApi.class).cloudRecordingAcquire("YOUR_AGORA_APP_ID", body)
                .enqueue(new Callback<AgoraCloudRecordingResult>() {
                    @Override
                    public void onResponse(Call<AgoraCloudRecordingResult> call, Response<AgoraCloudRecordingResult> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            LogUtil.eJson("getCloudRecordingResourceId onResponse:", response.body());
                            if (!TextUtils.isEmpty(response.body().getResourceId())) {
                                resourceId = response.body().getResourceId();
                                getRecordingRtcToken();
                            } else {
                                ToastUtil.getInstance().showToast("无法获取相应参数，本次课程将没有回放。");
                            }
                        } else {
                            ToastUtil.getInstance().showToast("无法获取相应参数，本次课程将没有回放。");
                        }
                    }

                    @Override
                    public void onFailure(Call<AgoraCloudRecordingResult> call, Throwable t) {
                        LogUtil.e("getCloudRecordingResourceId onResponse onFailure cause:" + t.getMessage());
                        ToastUtil.getInstance().showToast("无法获取相应参数，本次课程将没有回放。");
                    }
                });
    }

    /**
     * The recorder joins as its own user, so it needs its own token. Failures report 4009, just as
     * for the screen token.
     */
    private void getRecordingRtcToken() {
        ServiceGenerator.createService(TokenApi.class).getRtcToken(roomName, String.valueOf(CLOUD_RECORDING_UID))
                .enqueue(new Callback<TokenResult>() {
                    @Override
                    public void onResponse(Call<TokenResult> call, Response<TokenResult> response) {
                        if (response.isSuccessful() && response.body() != null && !TextUtils.isEmpty(response.body().getRtcToken())) {
                            LogUtil.eJson("getRecordingRtcToken onResponse:", response.body());
                            startCloudRecording(response.body().getRtcToken());
                        } else {
                            if (recordingListener != null) {
                                recordingListener.onFailed(ErrorMessage.ErrorCode.RTC_TOKEN_ERROR,"获取RTCToken失败，请重试。");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<TokenResult> call, Throwable t) {
                        LogUtil.e("getRecordingRtcToken onResponse onFailure cause:" + t.getMessage());
                        if (recordingListener != null) {
                            recordingListener.onFailed(ErrorMessage.ErrorCode.RTC_TOKEN_ERROR,"获取RTCToken失败，请重试。");
                        }
                    }
                });
    }

    /**
     * Builds the start request from resourceId, the recorder token and the OSS fields, then sends
     * it. On success the sid is stored and one status query is scheduled.
     */
    private void startCloudRecording(String rtcToken) {
        // Guards against being reached without an acquired resource, since the start request names
        // resourceId.
        if (TextUtils.isEmpty(resourceId)) {
            ToastUtil.getInstance().showToast("无法开始录制，本次课程将没有回放。");
            return;
        }
        String tag = "cloud_recording_start";
        if (ClickUtil.isDoubleClick(tag)) return;

        AgoraCloudRecordingBody body = new AgoraCloudRecordingBody();
        body.setCname(roomName);
        body.setUid(String.valueOf(CLOUD_RECORDING_UID));
        ClientRequestBody clientRequest = new ClientRequestBody();
        clientRequest.setToken(rtcToken);
        RecordingConfigBody recordingConfig = new RecordingConfigBody();
        recordingConfig.setStreamTypes(2);
        recordingConfig.setChannelType(1);
        // This list holds SHARE_SCREEN_UID and is passed as the video subscription, so the screen
        // share is the only video recorded.
        List<String> subAudioUids = new ArrayList<>();
        subAudioUids.add(String.valueOf(SHARE_SCREEN_UID));
        recordingConfig.setSubscribeVideoUids(subAudioUids);
        List<String> subscribeVideoUids = new ArrayList<>();
        // 订阅频道内所有音频流
        subscribeVideoUids.add("#allstream#");
        recordingConfig.setSubscribeAudioUids(subscribeVideoUids);
        recordingConfig.setSubscribeUidGroup(3);
        recordingConfig.setMaxIdleTime(0);
        TranscodingConfigBody transcodingConfig = new TranscodingConfigBody();
        // The output canvas is fixed at 1920x1080, 15 fps, bitrate 4160 and a black background,
        // whatever the device's screen size.
        transcodingConfig.setWidth(1920);
        transcodingConfig.setHeight(1080);
        transcodingConfig.setBitrate(4160);
        transcodingConfig.setFps(15);
        transcodingConfig.setBackgroundColor("#000000");
        transcodingConfig.setMixedVideoLayout(3);
        transcodingConfig.setMaxResolutionUid(String.valueOf(SHARE_SCREEN_UID));
        // One region with x and y at 0 and width and height at 1 places the screen-share stream
        // over the whole canvas.
        List<LayoutConfig> layoutConfig = new ArrayList<>();
        LayoutConfig layout1 = new LayoutConfig();
        layout1.setUid(String.valueOf(SHARE_SCREEN_UID));
        layout1.setX_axis(0);
        layout1.setY_axis(0);
        layout1.setWidth(1);
        layout1.setHeight(1);
        layout1.setRender_mode(1);
        layout1.setAlpha(1);
        layoutConfig.add(layout1);
        transcodingConfig.setLayoutConfig(layoutConfig);
        recordingConfig.setTranscodingConfig(transcodingConfig);
        // Uses the OSS values stored by getOssConfig. Files written to the bucket get the
        // boardFile prefix.
        StorageConfigBody storageConfig = new StorageConfigBody();
        storageConfig.setAccessKey(accessKey);
        storageConfig.setBucket(bucket);
        storageConfig.setSecretKey(secretKey);
        storageConfig.setVendor(2);
        storageConfig.setRegion(3);

        List<String> fileNamePrefix = new ArrayList<>();
        fileNamePrefix.add("boardFile");
        storageConfig.setFileNamePrefix(fileNamePrefix);
        clientRequest.setRecordingConfig(recordingConfig);
        clientRequest.setStorageConfig(storageConfig);

        // An empty file-config body is attached; no fields are set on it here.
        RecordingFileConfigBody recordingFileConfig = new RecordingFileConfigBody();
        clientRequest.setRecordingFileConfig(recordingFileConfig);
        body.setClientRequest(clientRequest);

        ServiceGenerator.createServiceAgora(AgoraApi.class).cloudRecordingStart("YOUR_AGORA_APP_ID", resourceId, CLOUD_RECORDING_MODE, body)
                .enqueue(new Callback<AgoraCloudRecordingResult>() {
                    @Override
                    public void onResponse(Call<AgoraCloudRecordingResult> call, Response<AgoraCloudRecordingResult> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            LogUtil.eJson("startCloudRecording onResponse:", response.body());
                            if (!TextUtils.isEmpty(response.body().getSid())) {
                                sid = response.body().getSid();
                                // From here on, error-4 callbacks in mListener no longer begin the
                                // chain.
                                isRecordStarted = true;
                                if (handler != null) {
                                    // Schedules one query ten seconds after start. The query
                                    // callback removes pending messages and does not repost, so it
                                    // runs once per start.
                                    handler.sendEmptyMessageDelayed(0x7DD, 10 * 1000);
                                }
                            } else {
                                ToastUtil.getInstance().showToast("无法获取相应参数，本次课程将没有回放。");
                            }
                        } else {
                            ToastUtil.getInstance().showToast("无法获取相应参数，本次课程将没有回放。");
                        }
                    }

                    @Override
                    public void onFailure(Call<AgoraCloudRecordingResult> call, Throwable t) {
                        LogUtil.e("startCloudRecording onResponse onFailure cause:" + t.getMessage());
                        ToastUtil.getInstance().showToast("无法获取相应参数，本次课程将没有回放。");
                    }
                });
    }

    /**
     * Queries the session named by resourceId and sid. A successful body is forwarded to
     * sendReplayToServer, and a failure is only logged.
     */
    private void queryCloudRecordingStatus() {
        ServiceGenerator.createServiceAgora(AgoraApi.class).cloudRecordingQuery("YOUR_AGORA_APP_ID", resourceId, sid, CLOUD_RECORDING_MODE)
                .enqueue(new Callback<AgoraCloudRecordingResult>() {
                    @Override
                    public void onResponse(Call<AgoraCloudRecordingResult> call, Response<AgoraCloudRecordingResult> response) {
                        if (handler != null) {
                            // Clears any pending query message whatever the outcome; nothing is
                            // rescheduled.
                            handler.removeMessages(0x7DD);
                        }
                        if (response.isSuccessful() && response.body() != null) {
                            LogUtil.eJson("queryCloudRecordingStatus onResponse:", response.body());
                            sendReplayToServer(response.body());
                        }
                    }

                    @Override
                    public void onFailure(Call<AgoraCloudRecordingResult> call, Throwable t) {
                        LogUtil.e("queryCloudRecordingStatus onResponse onFailure cause:" + t.getMessage());
                        if (handler != null) {
                            handler.removeMessages(0x7DD);
                        }
                    }
                });
    }

    /**
     * Cancels the pending query and drops the handler first, so the handler starts no new query
     * once stopping begins.
     */
    private void stopCloudRecording() {
        if (handler != null) {
            handler.removeMessages(0x7DD);
            handler = null;
        }
        // Without both ids there is no session to stop, for example when the start response never
        // arrived. The user is then told there will be no replay.
        if (!TextUtils.isEmpty(resourceId) && !TextUtils.isEmpty(sid)) {
            AgoraCloudRecordingBody body = new AgoraCloudRecordingBody();
            body.setCname(roomName);
            body.setUid(String.valueOf(CLOUD_RECORDING_UID));
            ClientRequestBody clientRequest = new ClientRequestBody();
            body.setClientRequest(clientRequest);
            ServiceGenerator.createServiceAgora(AgoraApi.class).cloudRecordingStop("YOUR_AGORA_APP_ID", resourceId, sid, CLOUD_RECORDING_MODE, body)
                    .enqueue(new Callback<AgoraCloudRecordingResult>() {
                        @Override
                        public void onResponse(Call<AgoraCloudRecordingResult> call, Response<AgoraCloudRecordingResult> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                // The stop result is forwarded as well, so the server can receive
                                // both the query result and the stop result.
                                sendReplayToServer(response.body());
                                LogUtil.eJson("stopCloudRecording onResponse:", response.body());
                            }
                        }

                        @Override
                        public void onFailure(Call<AgoraCloudRecordingResult> call, Throwable t) {
                            LogUtil.e("stopCloudRecording onResponse onFailure cause:" + t.getMessage());
                        }
                    });
        }
        else {
            ToastUtil.getInstance().showToast("无法获取相应参数，本次课程将没有回放。");
        }
    }


    /**
     * Fetches OSS settings. Bucket, access id and access key must all be non-empty before the
     * acquire step runs; otherwise a toast ends the chain.
     */
    public void getOssConfig() {
        ServiceGenerator.createService(OssApi.class).getIdConf().enqueue(new Callback<OssConfigResult>() {
            @Override
            public void onResponse(Call<OssConfigResult> call, Response<OssConfigResult> response) {
                if (response.isSuccessful() && response.body() != null) {
                    LogUtil.eJson("getOssConfig onResponse:", response.body());
                    OssConfigResult result = response.body();
                    if (TextUtils.isEmpty(result.getBucketFile()) || TextUtils.isEmpty(result.getAccessId()) || TextUtils.isEmpty(result.getAccessKey())) {
                        ToastUtil.getInstance().showToast("无法获取相应参数，本次课程将没有回放。");
                    } else {
                        bucket = result.getBucketFile();
                        // The access id goes into accessKey and the access key into secretKey,
                        // matching the storage-config fields they later fill.
                        accessKey = result.getAccessId();
                        secretKey = result.getAccessKey();
                        getCloudRecordingResourceId();
                    }
                } else {
                    ToastUtil.getInstance().showToast("无法获取相应参数，本次课程将没有回放。");
                }
            }

            @Override
            public void onFailure(Call<OssConfigResult> call, Throwable t) {
                LogUtil.e("getOssConfig onResponse onFailure cause:" + t.getMessage());
                ToastUtil.getInstance().showToast("无法获取相应参数，本次课程将没有回放。");
            }
        });
    }

    /**
     * Hands the new token to the screen-share client for its current session.
     */
    private void renewToken(String token) {
        mSSClient.renewToken(token);
    }

    public String getResourceId() {
        return resourceId;
    }

    /**
     * Tags the result with roomName, converts it into the lesson server's body and posts it. An
     * empty roomName or a null conversion sends nothing, and the server's reply is ignored.
     */
    private void sendReplayToServer(AgoraCloudRecordingResult agoraCloudRecordingResult) {
        if (TextUtils.isEmpty(roomName)) {
            return;
        }
        agoraCloudRecordingResult.setRoomId(roomName);
        CloudRecordingBody convert = CloudRecordingBody.convert(agoraCloudRecordingResult);
        if (convert != null) {
            agoraCloudRecordingResult.setRoomId(roomName);
            // 服务器上回放的接口
            ServiceGenerator.createService(LessonApi.class).setReplay(convert).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        }
    }

    public void updateCloudRecordingStatus() {
    }

    /**
     * Callback to the owner. onSuccess fires when code 4 starts the cloud-recording chain;
     * onFailed carries a code and a message shown to the user.
     */
    public interface OnRecordingListener {
        void onSuccess();

        void onFailed(int errorCode, String errorMessage);
    }
}
