/*
 * Stand-in for io.agora.rtc.IRtcEngineEventHandler of the Agora RTC Android SDK 3.x: the callbacks
 * the app overrides, doing nothing here. This stand-in engine calls onJoinChannelSuccess and
 * onLeaveChannel, on its own background thread as the SDK does; there is no remote user, so the
 * others are never called.
 */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onFirstLocalVideoFramePublished(int elapsed) {
    }

    public void onFirstLocalAudioFramePublished(int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onError(int err) {
    }

    public void onConnectionStateChanged(int state, int reason) {
    }

    /**
     * The statistics of a call; the app only passes it on.
     */
    public static class RtcStats {
    }
}
