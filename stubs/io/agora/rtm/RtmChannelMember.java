/*
 * Stand-in for io.agora.rtm.RtmChannelMember of the Agora RTM Android SDK 1.x: a member of a
 * channel, named by its user id.
 */
package io.agora.rtm;

public class RtmChannelMember {

    private final String userId;

    RtmChannelMember(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
