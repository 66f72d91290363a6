/*
 * Event object that reports one invitation change. It holds a LocalInvitation or a
 * RemoteInvitation, optionally with a response string or an error code, or it holds only a
 * coachStatus string. Each constructor fills just its own fields and leaves the others null or 0.
 * A receiver therefore tells sent from received by which invitation is non-null.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.event;

import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;

import java.io.Serializable;

public class InvitationEvent implements Serializable {

    private LocalInvitation localInvitation;
    private RemoteInvitation remoteInvitation;

    private String response;
    /**
     * Constructors that take no error code leave errorCode at 0. A reader cannot use 0 alone to
     * tell "no error" apart from a reported code of 0.
     */
    private int errorCode;
    private String coachStatus;

    public InvitationEvent(RemoteInvitation remoteInvitation) {
        this.remoteInvitation = remoteInvitation;
    }

    public InvitationEvent(LocalInvitation localInvitation) {
        this.localInvitation = localInvitation;
    }

    public InvitationEvent(RemoteInvitation remoteInvitation, String response) {
        this.remoteInvitation = remoteInvitation;
        this.response = response;
    }

    public InvitationEvent(LocalInvitation localInvitation, String response) {
        this.localInvitation = localInvitation;
        this.response = response;
    }

    public InvitationEvent(RemoteInvitation remoteInvitation, int errorCode) {
        this.remoteInvitation = remoteInvitation;
        this.errorCode = errorCode;
    }

    public InvitationEvent(LocalInvitation localInvitation, int errorCode) {
        this.localInvitation = localInvitation;
        this.errorCode = errorCode;
    }

    /**
     * Status-only form: both invitations stay null, so a handler for this event must not
     * dereference them.
     */
    public InvitationEvent(String coachStatus) {
        this.coachStatus = coachStatus;
    }

    public LocalInvitation getLocalInvitation() {
        return localInvitation;
    }

    public void setLocalInvitation(LocalInvitation localInvitation) {
        this.localInvitation = localInvitation;
    }

    public RemoteInvitation getRemoteInvitation() {
        return remoteInvitation;
    }

    public void setRemoteInvitation(RemoteInvitation remoteInvitation) {
        this.remoteInvitation = remoteInvitation;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getCoachStatus() {
        return coachStatus;
    }

    public void setCoachStatus(String coachStatus) {
        this.coachStatus = coachStatus;
    }
}
