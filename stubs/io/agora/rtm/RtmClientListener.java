/*
 * Stand-in for io.agora.rtm.RtmClientListener of the Agora RTM Android SDK 1.x (the eight callbacks
 * of the version the app was written for). Called on the RTM callback thread.
 */
package io.agora.rtm;

import java.util.Map;

public interface RtmClientListener {

    /**
     * state: 1 DISCONNECTED, 3 CONNECTED, 5 ABORTED; reason: 2 LOGIN_SUCCESS, 6 LOGOUT,
     * 8 REMOTE_LOGIN.
     */
    void onConnectionStateChanged(int state, int reason);

    void onMessageReceived(RtmMessage message, String peerId);

    void onTokenExpired();

    /**
     * User id -> 0 ONLINE or 2 OFFLINE.
     */
    void onPeersOnlineStatusChanged(Map<String, Integer> peersStatus);

    void onFileMessageReceivedFromPeer(RtmFileMessage message, String peerId);

    void onImageMessageReceivedFromPeer(RtmImageMessage message, String peerId);

    void onMediaDownloadingProgress(RtmMediaOperationProgress progress, long requestId);

    void onMediaUploadingProgress(RtmMediaOperationProgress progress, long requestId);
}
