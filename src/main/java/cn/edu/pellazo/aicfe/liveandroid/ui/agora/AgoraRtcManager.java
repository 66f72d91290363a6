/*
 * Wraps one process-wide Agora RtcEngine for live broadcasting. init creates and configures the
 * engine, and every other method forwards to it. init must run first. The join, leave and
 * view-setup methods check for a missing engine and report failure or return null, while the
 * enable and mute methods call the engine directly. The engine starts with local audio and video
 * capture off, so callers turn them on through enableLocalAudio and enableLocalVideo. Synchronous
 * SDK return codes become Callback results, with text from RtcChannelErrorMessage.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.agora;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;

import cn.edu.pellazo.aicfe.liveandroid.constant.RtcChannelErrorMessage;
import cn.edu.pellazo.aicfe.liveandroid.listener.callback.Callback;
import cn.edu.pellazo.aicfe.liveandroid.util.FilePathUtil;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.CameraCapturerConfiguration;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class AgoraRtcManager {

    /**
     * Code passed to Callback.onFailed when a join or leave is asked for before init has created
     * the engine.
     */
    private static final int ERROR_NOT_READY = 3;

    private static AgoraRtcManager rtcManager;

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both saw null from each building one.
     */
    public static AgoraRtcManager getInstance() {
        if (rtcManager == null) {
            synchronized (AgoraRtcManager.class) {
                if (rtcManager == null) {
                    rtcManager = new AgoraRtcManager();
                }
            }
        }
        return rtcManager;
    }

    /**
     * Set only by init and null until then, which joinChannel, leaveChannel, setupLocalVideo and
     * setupRemoteView test for.
     */
    private RtcEngine mRtcEngine;

    /**
     * Any exception from creating or configuring the engine is rethrown unchecked with its stack
     * trace, so a failed setup stops the caller.
     */
    public void init(Context context, IRtcEngineEventHandler mRtcEventHandler) {
        try {
            mRtcEngine = RtcEngine.create(context, "YOUR_AGORA_APP_ID", mRtcEventHandler);
            mRtcEngine.setLogFile(FilePathUtil.getLogPath() + "/agorasdk.log");
            mRtcEngine.setChannelProfile(io.agora.rtc.Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            // The broadcaster role lets this client publish its own stream in the live-broadcast
            // channel.
            mRtcEngine.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER);
            VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(
                    VideoEncoderConfiguration.VD_640x360,
                    VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                    0,
                    VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE
            );
            configuration.mirrorMode = 0;
            mRtcEngine.setVideoEncoderConfiguration(configuration);
            // 设置摄像头配置
            mRtcEngine.setCameraCapturerConfiguration(new CameraCapturerConfiguration(
                    CameraCapturerConfiguration.CAPTURER_OUTPUT_PREFERENCE.CAPTURER_OUTPUT_PREFERENCE_AUTO,
                    CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_FRONT));
            // The video module is enabled, but local capture is switched off right after, so
            // nothing is sent from camera or microphone until the enable methods turn it on.
            mRtcEngine.enableVideo();
            //关闭音频
            mRtcEngine.enableLocalAudio(false);
            mRtcEngine.enableLocalVideo(false);

        } catch (Exception e) {
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    /**
     * The callback reflects only the immediate return code: 0 gives onSuccess and any other code
     * goes to onFailed with its message. A null callback drops the result. Later join events reach
     * the handler given to init.
     */
    public void joinChannel(String token, String mRoomName, int uid, Callback callback) {
        if (mRtcEngine == null) {
            if (callback != null) {
                callback.onFailed(ERROR_NOT_READY, RtcChannelErrorMessage.getErrorMessage(ERROR_NOT_READY));
            }
            return;
        }
        int retJoin = mRtcEngine.joinChannel(token, mRoomName, "Extra Optional Data", uid);
        if (callback != null) {
            if (retJoin == 0) {
                callback.onSuccess();
            } else {
                callback.onFailed(retJoin, RtcChannelErrorMessage.getErrorMessage(retJoin));
            }
        }
    }

    /**
     * Same result handling as joinChannel: 0 is success, and any other code is reported with its
     * message.
     */
    public void leaveChannel(Callback callback) {
        if (mRtcEngine == null) {
            if (callback != null) {
                callback.onFailed(ERROR_NOT_READY, RtcChannelErrorMessage.getErrorMessage(ERROR_NOT_READY));
            }
            return;
        }
        int retLeave = mRtcEngine.leaveChannel();
        if (callback != null) {
            if (retLeave == 0) {
                callback.onSuccess();
            } else {
                callback.onFailed(retLeave, RtcChannelErrorMessage.getErrorMessage(retLeave));
            }
        }

    }

    /**
     * No null check here or in the mute methods, so calling them before init throws
     * NullPointerException.
     */
    public void enableLocalVideo(boolean enable) {
        mRtcEngine.enableLocalVideo(enable);
    }

    public void muteRemoteAudioStream(int uid, boolean mute) {
        mRtcEngine.muteRemoteAudioStream(uid, mute);
    }

    public void muteRemoteVideoStream(int uid, boolean mute) {
        mRtcEngine.muteRemoteVideoStream(uid, mute);
    }
    public void muteAllRemoteVideoStream(boolean mute) {
        mRtcEngine.muteAllRemoteVideoStreams(mute);
    }

    public void enableLocalAudio(boolean enable) {
        mRtcEngine.enableLocalAudio(enable);
    }

    /**
     * Each call makes a new renderer view bound to the local stream in fit mode. Returns null if
     * init has not run.
     */
    public SurfaceView setupLocalVideo(Context context, int uid) {
        if (mRtcEngine == null) {
            return null;
        }
        SurfaceView localView = RtcEngine.CreateRendererView(context);
        VideoCanvas localVideoCanvas = new VideoCanvas(localView, VideoCanvas.RENDER_MODE_FIT, uid, 0);
        mRtcEngine.setupLocalVideo(localVideoCanvas);
        return localView;
    }

    /**
     * Like setupLocalVideo, but binds the stream of the given remote uid; each call makes a new
     * view.
     */
    public SurfaceView setupRemoteView(Context context, int uid) {
        if (mRtcEngine == null) {
            return null;
        }
        SurfaceView remoteView = RtcEngine.CreateRendererView(context);
        mRtcEngine.setupRemoteVideo(new VideoCanvas(remoteView, VideoCanvas.RENDER_MODE_FIT, uid, 0));
        return remoteView;
    }

    /**
     * Releases the engine through RtcEngine's static destroy.
     */
    public void onDestroy(){
        RtcEngine.destroy();
    }

}
