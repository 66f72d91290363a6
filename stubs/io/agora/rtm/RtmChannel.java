/*
 * Stand-in for io.agora.rtm.RtmChannel of the Agora RTM Android SDK 1.x: one client's handle on a
 * channel of the in-memory RTM service. A user is a member of a channel at most once; any handle
 * of that client on the same channel id acts on that membership, and its events go to the
 * listener of the handle that joined.
 */
package io.agora.rtm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RtmChannel {

    private static final int JOIN_CHANNEL_ERR_ALREADY_JOINED = 6;
    private static final int LEAVE_CHANNEL_ERR_NOT_IN_CHANNEL = 3;
    private static final int CHANNEL_MESSAGE_ERR_FAILURE = 1;
    private static final int GET_MEMBERS_ERR_NOT_IN_CHANNEL = 5;
    private static final int ERR_USER_NOT_LOGGED_IN = 102;

    final RtmClient client;
    private final String channelId;
    private final RtmChannelListener listener;

    RtmChannel(RtmClient client, String channelId, RtmChannelListener listener) {
        this.client = client;
        this.channelId = channelId;
        this.listener = listener;
    }

    /**
     * Fails with 6 when the user is already in the channel. The other members hear onMemberJoined.
     */
    public void join(final ResultCallback<Void> callback) {
        RtmServer.run(() -> {
            if (!RtmServer.isOnline(client)) {
                RtmServer.fail(callback, ERR_USER_NOT_LOGGED_IN, "JOIN_CHANNEL_ERR_USER_NOT_LOGGED_IN");
                return;
            }
            LinkedHashMap<String, RtmChannel> members = RtmServer.channels.get(channelId);
            if (members == null) {
                members = new LinkedHashMap<>();
                RtmServer.channels.put(channelId, members);
            }
            if (members.containsKey(client.userId)) {
                RtmServer.fail(callback, JOIN_CHANNEL_ERR_ALREADY_JOINED, "JOIN_CHANNEL_ERR_ALREADY_JOINED");
                return;
            }
            List<RtmChannel> others = new ArrayList<>(members.values());
            members.put(client.userId, this);
            RtmServer.succeed(callback, null);
            for (RtmChannel other : others) {
                other.listener.onMemberJoined(new RtmChannelMember(client.userId));
            }
        });
    }

    public void leave(final ResultCallback<Void> callback) {
        RtmServer.run(() -> {
            if (!RtmServer.isOnline(client)) {
                RtmServer.fail(callback, ERR_USER_NOT_LOGGED_IN, "LEAVE_CHANNEL_ERR_USER_NOT_LOGGED_IN");
                return;
            }
            RtmChannel joined = joined();
            if (joined == null) {
                RtmServer.fail(callback, LEAVE_CHANNEL_ERR_NOT_IN_CHANNEL, "LEAVE_CHANNEL_ERR_NOT_IN_CHANNEL");
                return;
            }
            joined.removeMember();
            RtmServer.succeed(callback, null);
        });
    }

    /**
     * Every other member hears onMessageReceived(message, the sender as member); the sender does
     * not hear its own message.
     */
    public void sendMessage(RtmMessage message, SendMessageOptions options, final ResultCallback<Void> callback) {
        final String text = message.getText();
        RtmServer.run(() -> {
            if (!RtmServer.isOnline(client)) {
                RtmServer.fail(callback, ERR_USER_NOT_LOGGED_IN, "CHANNEL_MESSAGE_ERR_USER_NOT_LOGGED_IN");
                return;
            }
            if (joined() == null) {
                RtmServer.fail(callback, CHANNEL_MESSAGE_ERR_FAILURE, "CHANNEL_MESSAGE_ERR_FAILURE");
                return;
            }
            RtmServer.succeed(callback, null);
            for (Map.Entry<String, RtmChannel> member : new ArrayList<>(RtmServer.channels.get(channelId).entrySet())) {
                if (!member.getKey().equals(client.userId)) {
                    member.getValue().listener.onMessageReceived(new RtmMessage(text), new RtmChannelMember(client.userId));
                }
            }
        });
    }

    /**
     * Lists every member, this user included, in join order.
     */
    public void getMembers(final ResultCallback<List<RtmChannelMember>> callback) {
        RtmServer.run(() -> {
            if (!RtmServer.isOnline(client)) {
                RtmServer.fail(callback, ERR_USER_NOT_LOGGED_IN, "GET_MEMBERS_ERR_USER_NOT_LOGGED_IN");
                return;
            }
            if (joined() == null) {
                RtmServer.fail(callback, GET_MEMBERS_ERR_NOT_IN_CHANNEL, "GET_MEMBERS_ERR_NOT_IN_CHANNEL");
                return;
            }
            List<RtmChannelMember> list = new ArrayList<>();
            for (String userId : RtmServer.channels.get(channelId).keySet()) {
                list.add(new RtmChannelMember(userId));
            }
            RtmServer.succeed(callback, list);
        });
    }

    /**
     * The handle through which this client's user is in the channel, or null.
     */
    private RtmChannel joined() {
        LinkedHashMap<String, RtmChannel> members = RtmServer.channels.get(channelId);
        return members == null ? null : members.get(client.userId);
    }

    /**
     * Takes this joined handle's user out of the channel; the other members hear onMemberLeft.
     */
    void removeMember() {
        LinkedHashMap<String, RtmChannel> members = RtmServer.channels.get(channelId);
        String userId = client.userId;
        members.remove(userId);
        if (members.isEmpty()) {
            RtmServer.channels.remove(channelId);
        }
        for (RtmChannel other : new ArrayList<>(members.values())) {
            other.listener.onMemberLeft(new RtmChannelMember(userId));
        }
    }
}
