/*
 * Stand-in for io.agora.rtm.RtmClient of the Agora RTM Android SDK 1.x. Every client created in
 * this process talks to the same in-memory service (RtmServer): a second client, made with
 * createInstance and logged in with another user id, plays the other party. Calls return at once;
 * their results and all listener callbacks arrive later on one shared background thread.
 */
package io.agora.rtm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RtmClient {

    // SDK codes used below
    private static final int CONNECTION_STATE_DISCONNECTED = 1;
    private static final int CONNECTION_STATE_CONNECTED = 3;
    private static final int CONNECTION_STATE_ABORTED = 5;
    private static final int CONNECTION_CHANGE_REASON_LOGIN_SUCCESS = 2;
    private static final int CONNECTION_CHANGE_REASON_LOGOUT = 6;
    private static final int CONNECTION_CHANGE_REASON_REMOTE_LOGIN = 8;
    private static final int PEER_ONLINE_STATE_ONLINE = 0;
    private static final int PEER_ONLINE_STATE_OFFLINE = 2;
    private static final int ERR_INVALID_ARGUMENT = 2;
    private static final int LOGIN_ERR_INVALID_ARGUMENT = 3;
    private static final int LOGIN_ERR_ALREADY_LOGIN = 8;
    private static final int PEER_MESSAGE_ERR_PEER_UNREACHABLE = 3;
    private static final int PEER_MESSAGE_ERR_CACHED_BY_SERVER = 4;
    private static final int ERR_USER_NOT_LOGGED_IN = 102;

    final RtmClientListener listener;
    private final RtmCallManager callManager;
    /**
     * The user id of the current login; null when logged out. Changed on the RTM thread only.
     */
    volatile String userId;
    private String token;
    private String logFile;

    private RtmClient(RtmClientListener listener) {
        this.listener = listener;
        this.callManager = new RtmCallManager(this);
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) throws Exception {
        return new RtmClient(listener);
    }

    /**
     * Forgets every login, channel, subscription, cached message and open invitation of this
     * process, as a fresh service would; no callback is made. It takes effect in order with the
     * calls made before and after it.
     */
    public static void reset() {
        RtmServer.run(RtmServer::clear);
    }

    /**
     * The service tells the client logged in with userId that its token has expired, as it does when
     * the token's time runs out (onTokenExpired); nothing happens when nobody is logged in with it.
     */
    public static void expireToken(final String userId) {
        RtmServer.run(() -> {
            RtmClient client = RtmServer.online.get(userId);
            if (client != null) {
                client.listener.onTokenExpired();
            }
        });
    }

    public int setLogFile(String filePath) {
        logFile = filePath;
        return 0;
    }

    /**
     * Fails with 8 (already logged in) while this client is logged in. A login with a user id that
     * another client holds ends that client's session, which hears onConnectionStateChanged(5
     * ABORTED, 8 REMOTE_LOGIN).
     */
    public void login(final String token, final String userId, final ResultCallback<Void> callback) {
        RtmServer.run(() -> {
            if (RtmServer.isOnline(this)) {
                RtmServer.fail(callback, LOGIN_ERR_ALREADY_LOGIN, "LOGIN_ERR_ALREADY_LOGIN");
                return;
            }
            if (userId == null || userId.isEmpty()) {
                RtmServer.fail(callback, LOGIN_ERR_INVALID_ARGUMENT, "LOGIN_ERR_INVALID_ARGUMENT");
                return;
            }
            RtmClient previous = RtmServer.online.put(userId, this);
            this.userId = userId;
            this.token = token;
            if (previous != null) {
                RtmServer.endSession(previous);
                previous.listener.onConnectionStateChanged(CONNECTION_STATE_ABORTED, CONNECTION_CHANGE_REASON_REMOTE_LOGIN);
            }
            listener.onConnectionStateChanged(CONNECTION_STATE_CONNECTED, CONNECTION_CHANGE_REASON_LOGIN_SUCCESS);
            RtmServer.succeed(callback, null);
            if (previous == null) {
                RtmServer.notifyPeerState(userId, PEER_ONLINE_STATE_ONLINE);
            }
            List<RtmServer.OfflineMessage> cached = RtmServer.offlineMessages.remove(userId);
            if (cached != null) {
                for (RtmServer.OfflineMessage message : cached) {
                    listener.onMessageReceived(new RtmMessage(message.text), message.fromUserId);
                }
            }
        });
    }

    public void logout(final ResultCallback<Void> callback) {
        RtmServer.run(() -> {
            if (!RtmServer.isOnline(this)) {
                RtmServer.fail(callback, ERR_USER_NOT_LOGGED_IN, "LOGOUT_ERR_USER_NOT_LOGGED_IN");
                return;
            }
            String oldUserId = userId;
            RtmServer.online.remove(oldUserId);
            RtmServer.endSession(this);
            listener.onConnectionStateChanged(CONNECTION_STATE_DISCONNECTED, CONNECTION_CHANGE_REASON_LOGOUT);
            RtmServer.succeed(callback, null);
            RtmServer.notifyPeerState(oldUserId, PEER_ONLINE_STATE_OFFLINE);
        });
    }

    public void renewToken(final String token, final ResultCallback<Void> callback) {
        RtmServer.run(() -> {
            if (!RtmServer.isOnline(this)) {
                RtmServer.fail(callback, ERR_USER_NOT_LOGGED_IN, "RENEW_TOKEN_ERR_USER_NOT_LOGGED_IN");
                return;
            }
            if (token == null || token.isEmpty()) {
                RtmServer.fail(callback, ERR_INVALID_ARGUMENT, "RENEW_TOKEN_ERR_INVALID_ARGUMENT");
                return;
            }
            this.token = token;
            RtmServer.succeed(callback, null);
        });
    }

    public RtmMessage createMessage() {
        return new RtmMessage();
    }

    /**
     * The peer hears onMessageReceived(message, sender's user id). An offline peer fails the send
     * with 3 (unreachable), or with enableOfflineMessaging with 4 (cached by server): the message
     * then reaches the peer at its next login.
     */
    public void sendMessageToPeer(final String peerId, RtmMessage message, SendMessageOptions options,
                                  final ResultCallback<Void> callback) {
        final String text = message.getText();
        final boolean offlineMessaging = options != null && options.enableOfflineMessaging;
        RtmServer.run(() -> {
            if (!RtmServer.isOnline(this)) {
                RtmServer.fail(callback, ERR_USER_NOT_LOGGED_IN, "PEER_MESSAGE_ERR_USER_NOT_LOGGED_IN");
                return;
            }
            RtmClient peer = RtmServer.online.get(peerId);
            if (peer != null) {
                RtmServer.succeed(callback, null);
                peer.listener.onMessageReceived(new RtmMessage(text), userId);
            } else if (offlineMessaging) {
                List<RtmServer.OfflineMessage> cached = RtmServer.offlineMessages.get(peerId);
                if (cached == null) {
                    cached = new ArrayList<>();
                    RtmServer.offlineMessages.put(peerId, cached);
                }
                cached.add(new RtmServer.OfflineMessage(text, userId));
                RtmServer.fail(callback, PEER_MESSAGE_ERR_CACHED_BY_SERVER, "PEER_MESSAGE_ERR_CACHED_BY_SERVER");
            } else {
                RtmServer.fail(callback, PEER_MESSAGE_ERR_PEER_UNREACHABLE, "PEER_MESSAGE_ERR_PEER_UNREACHABLE");
            }
        });
    }

    /**
     * Answers, for each id asked, whether a client is logged in with it now.
     */
    public void queryPeersOnlineStatus(Set<String> peerIds, final ResultCallback<Map<String, Boolean>> callback) {
        final Set<String> peers = new HashSet<>(peerIds);
        RtmServer.run(() -> {
            if (!RtmServer.isOnline(this)) {
                RtmServer.fail(callback, ERR_USER_NOT_LOGGED_IN, "QUERY_PEERS_ONLINE_STATUS_ERR_USER_NOT_LOGGED_IN");
                return;
            }
            Map<String, Boolean> result = new HashMap<>();
            for (String peer : peers) {
                result.put(peer, RtmServer.online.containsKey(peer));
            }
            RtmServer.succeed(callback, result);
        });
    }

    /**
     * After the success, onPeersOnlineStatusChanged reports the present state of the peers (0
     * ONLINE, 2 OFFLINE), and then each of their logins and logouts until this client logs out.
     */
    public void subscribePeersOnlineStatus(Set<String> peerIds, final ResultCallback<Void> callback) {
        final Set<String> peers = new HashSet<>(peerIds);
        RtmServer.run(() -> {
            if (!RtmServer.isOnline(this)) {
                RtmServer.fail(callback, ERR_USER_NOT_LOGGED_IN, "PEER_SUBSCRIPTION_STATUS_ERR_USER_NOT_LOGGED_IN");
                return;
            }
            if (peers.isEmpty()) {
                RtmServer.fail(callback, ERR_INVALID_ARGUMENT, "PEER_SUBSCRIPTION_STATUS_ERR_INVALID_ARGUMENT");
                return;
            }
            Set<String> subscribed = RtmServer.subscriptions.get(this);
            if (subscribed == null) {
                subscribed = new HashSet<>();
                RtmServer.subscriptions.put(this, subscribed);
            }
            subscribed.addAll(peers);
            RtmServer.succeed(callback, null);
            Map<String, Integer> states = new HashMap<>();
            for (String peer : peers) {
                states.put(peer, RtmServer.online.containsKey(peer) ? PEER_ONLINE_STATE_ONLINE : PEER_ONLINE_STATE_OFFLINE);
            }
            listener.onPeersOnlineStatusChanged(states);
        });
    }

    public void unsubscribePeersOnlineStatus(Set<String> peerIds, final ResultCallback<Void> callback) {
        final Set<String> peers = new HashSet<>(peerIds);
        RtmServer.run(() -> {
            if (!RtmServer.isOnline(this)) {
                RtmServer.fail(callback, ERR_USER_NOT_LOGGED_IN, "PEER_SUBSCRIPTION_STATUS_ERR_USER_NOT_LOGGED_IN");
                return;
            }
            Set<String> subscribed = RtmServer.subscriptions.get(this);
            if (subscribed != null) {
                subscribed.removeAll(peers);
            }
            RtmServer.succeed(callback, null);
        });
    }

    /**
     * Returns null for an empty channel id, as the SDK does for an invalid one.
     */
    public RtmChannel createChannel(String channelId, RtmChannelListener channelListener) {
        if (channelId == null || channelId.isEmpty()) {
            return null;
        }
        return new RtmChannel(this, channelId, channelListener);
    }

    public RtmCallManager getRtmCallManager() {
        return callManager;
    }
}
