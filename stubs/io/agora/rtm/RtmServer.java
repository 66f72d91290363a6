/*
 * Stand-in for the Agora RTM service behind the io.agora.rtm SDK (no class of the SDK itself): the
 * state the real server keeps, for every RtmClient of this process, and the one background thread
 * that carries out every request in the order it was made and delivers every callback, as the
 * SDK's own thread does. All the state below is read and changed on that thread only.
 */
package io.agora.rtm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class RtmServer {

    /**
     * An invitation nobody accepts, refuses or cancels fails this long after it reached the callee.
     */
    static final long INVITATION_EXPIRE_MS = 30000L;

    private static final ScheduledExecutorService THREAD = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "agora-rtm-callback");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * User id -> the client logged in with it.
     */
    static final Map<String, RtmClient> online = new HashMap<>();
    /**
     * Client -> the user ids whose online state it subscribed to.
     */
    static final Map<RtmClient, Set<String>> subscriptions = new HashMap<>();
    /**
     * Channel id -> user id -> the channel object through which that user joined, in join order.
     */
    static final Map<String, LinkedHashMap<String, RtmChannel>> channels = new HashMap<>();
    /**
     * User id -> peer messages sent with enableOfflineMessaging while that user was offline.
     */
    static final Map<String, List<OfflineMessage>> offlineMessages = new HashMap<>();
    /**
     * Invitations that reached their callee and are not answered, canceled or expired yet.
     */
    static final Set<LocalInvitation> pendingInvitations = new HashSet<>();

    private RtmServer() {
    }

    static void run(Runnable task) {
        THREAD.execute(guard(task));
    }

    static void runLater(Runnable task, long delayMs) {
        THREAD.schedule(guard(task), delayMs, TimeUnit.MILLISECONDS);
    }

    /**
     * An exception thrown by the app's callback is printed and does not stop the thread.
     */
    private static Runnable guard(Runnable task) {
        return () -> {
            try {
                task.run();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        };
    }

    static boolean isOnline(RtmClient client) {
        return client.userId != null && online.get(client.userId) == client;
    }

    static <T> void succeed(ResultCallback<T> callback, T value) {
        if (callback != null) {
            callback.onSuccess(value);
        }
    }

    static void fail(ResultCallback<?> callback, int code, String description) {
        if (callback != null) {
            callback.onFailure(new ErrorInfo(code, description));
        }
    }

    /**
     * Ends the session of a client that logs out or is replaced by another login with its user id:
     * it leaves its channels (the other members hear onMemberLeft) and loses its subscriptions.
     */
    static void endSession(RtmClient client) {
        for (Map.Entry<String, LinkedHashMap<String, RtmChannel>> entry : new ArrayList<>(channels.entrySet())) {
            RtmChannel channel = entry.getValue().get(client.userId);
            if (channel != null && channel.client == client) {
                channel.removeMember();
            }
        }
        subscriptions.remove(client);
        client.userId = null;
    }

    /**
     * Tells every client subscribed to userId its new state (0 ONLINE, 2 OFFLINE).
     */
    static void notifyPeerState(String userId, int state) {
        for (Map.Entry<RtmClient, Set<String>> entry : new ArrayList<>(subscriptions.entrySet())) {
            if (entry.getValue().contains(userId)) {
                Map<String, Integer> map = new HashMap<>();
                map.put(userId, state);
                entry.getKey().listener.onPeersOnlineStatusChanged(map);
            }
        }
    }

    static void clear() {
        online.clear();
        subscriptions.clear();
        channels.clear();
        offlineMessages.clear();
        pendingInvitations.clear();
    }

    static final class OfflineMessage {
        final String text;
        final String fromUserId;

        OfflineMessage(String text, String fromUserId) {
            this.text = text;
            this.fromUserId = fromUserId;
        }
    }
}
