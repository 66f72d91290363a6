/*
 * Stand-in for io.agora.rtc.RtcEngine of the Agora RTC Android SDK 3.x: a media engine with no
 * camera, microphone or network. It keeps what it is given (role, profile, encoder and camera
 * settings, local audio and video switches, remote mutes, the views set up, the channel joined)
 * and reports onJoinChannelSuccess after joinChannel and onLeaveChannel after leaveChannel on its
 * handler, from one background thread. Like the SDK there is one engine per process: create
 * returns it, destroy ends it, and an engine used after destroy answers -ERR_NOT_INITIALIZED.
 */
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.CameraCapturerConfiguration;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RtcEngine {

    private static final ExecutorService CALLBACK_THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "agora-rtc-callback");
        thread.setDaemon(true);
        return thread;
    });

    private static RtcEngine instance;

    private volatile IRtcEngineEventHandler handler;
    private volatile boolean destroyed;
    private String logFile;
    private int channelProfile;
    private int clientRole;
    private VideoEncoderConfiguration videoEncoderConfiguration;
    private CameraCapturerConfiguration cameraCapturerConfiguration;
    private boolean videoEnabled;
    private boolean localAudioEnabled = true;
    private boolean localVideoEnabled = true;
    private final Set<Integer> mutedRemoteAudio = new HashSet<>();
    private final Set<Integer> mutedRemoteVideo = new HashSet<>();
    private boolean allRemoteVideoMuted;
    private VideoCanvas localCanvas;
    private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();
    /**
     * The channel joined, or null.
     */
    private String channelName;
    private int uid;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /**
     * Makes the engine, or gives the existing one the new handler.
     */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (instance == null) {
            instance = new RtcEngine(handler);
        } else {
            instance.handler = handler;
        }
        return instance;
    }

    /**
     * Ends the engine; callbacks not yet delivered are dropped.
     */
    public static synchronized void destroy() {
        if (instance != null) {
            instance.destroyed = true;
            instance = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public synchronized int setLogFile(String filePath) {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        logFile = filePath;
        return 0;
    }

    public synchronized int setChannelProfile(int profile) {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        channelProfile = profile;
        return 0;
    }

    public synchronized int setClientRole(int role) {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        clientRole = role;
        return 0;
    }

    public synchronized int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        videoEncoderConfiguration = config;
        return 0;
    }

    public synchronized int setCameraCapturerConfiguration(CameraCapturerConfiguration config) {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        cameraCapturerConfiguration = config;
        return 0;
    }

    public synchronized int enableVideo() {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        videoEnabled = true;
        return 0;
    }

    public synchronized int enableLocalAudio(boolean enabled) {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        localAudioEnabled = enabled;
        return 0;
    }

    public synchronized int enableLocalVideo(boolean enabled) {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        localVideoEnabled = enabled;
        return 0;
    }

    /**
     * Fails with -ERR_INVALID_ARGUMENT for an empty channel name and -ERR_JOIN_CHANNEL_REJECTED
     * while in a channel. A uid of 0 is replaced by one the engine picks, as the SDK does.
     */
    public synchronized int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        if (channelName == null || channelName.isEmpty()) return -Constants.ERR_INVALID_ARGUMENT;
        if (this.channelName != null) return -Constants.ERR_JOIN_CHANNEL_REJECTED;
        this.channelName = channelName;
        this.uid = uid != 0 ? uid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        final int joinedUid = this.uid;
        final long start = System.currentTimeMillis();
        post(h -> h.onJoinChannelSuccess(channelName, joinedUid, (int) (System.currentTimeMillis() - start)));
        return 0;
    }

    /**
     * Reports onLeaveChannel only when a channel was joined.
     */
    public synchronized int leaveChannel() {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        if (channelName != null) {
            channelName = null;
            uid = 0;
            post(h -> h.onLeaveChannel(new IRtcEngineEventHandler.RtcStats()));
        }
        return 0;
    }

    public synchronized int muteRemoteAudioStream(int uid, boolean muted) {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        if (muted) {
            mutedRemoteAudio.add(uid);
        } else {
            mutedRemoteAudio.remove(uid);
        }
        return 0;
    }

    public synchronized int muteRemoteVideoStream(int uid, boolean muted) {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        if (muted) {
            mutedRemoteVideo.add(uid);
        } else {
            mutedRemoteVideo.remove(uid);
        }
        return 0;
    }

    public synchronized int muteAllRemoteVideoStreams(boolean muted) {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        allRemoteVideoMuted = muted;
        return 0;
    }

    public synchronized int setupLocalVideo(VideoCanvas local) {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        localCanvas = local;
        return 0;
    }

    public synchronized int setupRemoteVideo(VideoCanvas remote) {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        remoteCanvases.put(remote.uid, remote);
        return 0;
    }

    private interface Event {
        void deliver(IRtcEngineEventHandler handler);
    }

    private void post(final Event event) {
        CALLBACK_THREAD.execute(() -> {
            IRtcEngineEventHandler h = handler;
            if (!destroyed && h != null) {
                try {
                    event.deliver(h);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }
}
