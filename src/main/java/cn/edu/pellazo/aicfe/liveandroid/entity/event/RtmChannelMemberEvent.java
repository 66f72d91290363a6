/*
 * A member joined ("join") or left ("left") the RTM channel.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.event;

import io.agora.rtm.RtmChannelMember;

public class RtmChannelMemberEvent {

    private String state;
    private RtmChannelMember member;

    public RtmChannelMemberEvent(String state, RtmChannelMember member) {
        this.state = state;
        this.member = member;
    }

    public String getState() {
        return state;
    }

    public RtmChannelMember getMember() {
        return member;
    }
}
