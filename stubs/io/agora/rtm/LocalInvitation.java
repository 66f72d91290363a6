/*
 * Stand-in for io.agora.rtm.LocalInvitation of the Agora RTM Android SDK 1.x: a call invitation as
 * its caller sees it. getState follows the SDK's LocalInvitationState: 0 IDLE, 1 SENT_TO_REMOTE,
 * 2 RECEIVED_BY_REMOTE, 3 ACCEPTED_BY_REMOTE, 4 REFUSED_BY_REMOTE, 5 CANCELED, 6 FAILURE.
 */
package io.agora.rtm;

public class LocalInvitation {

    private final String calleeId;
    private volatile String content;
    volatile String response;
    volatile int state = RtmCallManager.LOCAL_INVITATION_STATE_IDLE;
    // transient: the app logs invitations as JSON
    final transient RtmClient caller;
    transient volatile RemoteInvitation remote;

    LocalInvitation(RtmClient caller, String calleeId) {
        this.caller = caller;
        this.calleeId = calleeId;
    }

    public String getCalleeId() {
        return calleeId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    /**
     * The callee's response, once it accepted or refused.
     */
    public String getResponse() {
        return response;
    }

    public int getState() {
        return state;
    }
}
