/*
 * Stand-in for io.agora.rtm.RemoteInvitation of the Agora RTM Android SDK 1.x: a call invitation as
 * its callee sees it. The response set here reaches the caller when the callee accepts or refuses.
 */
package io.agora.rtm;

public class RemoteInvitation {

    private final String callerId;
    private final String content;
    private volatile String response;
    // transient: the app logs invitations as JSON
    final transient RtmClient callee;
    final transient LocalInvitation local;

    RemoteInvitation(RtmClient callee, String callerId, String content, LocalInvitation local) {
        this.callee = callee;
        this.callerId = callerId;
        this.content = content;
        this.local = local;
    }

    public String getCallerId() {
        return callerId;
    }

    public String getContent() {
        return content;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    String getResponse() {
        return response;
    }
}
