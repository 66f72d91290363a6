/*
 * Stand-in for io.agora.rtm.RtmCallManager of the Agora RTM Android SDK 1.x: call invitations
 * between the clients of the in-memory RTM service. An invitation to a user who is not logged in
 * fails at once with onLocalInvitationFailure(1 PEER_OFFLINE); one that nobody answers fails with 3
 * (INVITATION_EXPIRE) on both sides after RtmServer.INVITATION_EXPIRE_MS.
 */
package io.agora.rtm;

public class RtmCallManager {

    // LocalInvitationState
    static final int LOCAL_INVITATION_STATE_IDLE = 0;
    private static final int LOCAL_INVITATION_STATE_SENT_TO_REMOTE = 1;
    private static final int LOCAL_INVITATION_STATE_RECEIVED_BY_REMOTE = 2;
    private static final int LOCAL_INVITATION_STATE_ACCEPTED_BY_REMOTE = 3;
    private static final int LOCAL_INVITATION_STATE_REFUSED_BY_REMOTE = 4;
    private static final int LOCAL_INVITATION_STATE_CANCELED = 5;
    private static final int LOCAL_INVITATION_STATE_FAILURE = 6;
    // LocalInvitationError, RemoteInvitationError
    private static final int INVITATION_ERR_PEER_OFFLINE = 1;
    private static final int INVITATION_ERR_INVITATION_EXPIRE = 3;
    private static final int LOCAL_INVITATION_ERR_NOT_LOGGEDIN = 4;
    // InvitationApiCallError
    private static final int INVITATION_API_CALL_ERR_INVALID_ARGUMENT = 1;
    private static final int INVITATION_API_CALL_ERR_NOT_STARTED = 2;
    private static final int INVITATION_API_CALL_ERR_ALREADY_END = 3;
    private static final int INVITATION_API_CALL_ERR_ALREADY_SENT = 5;

    private final RtmClient client;
    private volatile RtmCallEventListener eventListener;

    RtmCallManager(RtmClient client) {
        this.client = client;
    }

    public void setEventListener(RtmCallEventListener listener) {
        this.eventListener = listener;
    }

    public LocalInvitation createLocalInvitation(String calleeId) {
        return new LocalInvitation(client, calleeId);
    }

    /**
     * Once sent, the callee's call manager hears onRemoteInvitationReceived, then the caller
     * onLocalInvitationReceivedByPeer.
     */
    public void sendLocalInvitation(final LocalInvitation invitation, final ResultCallback<Void> callback) {
        final String content = invitation.getContent();
        RtmServer.run(() -> {
            if (invitation.state != LOCAL_INVITATION_STATE_IDLE) {
                RtmServer.fail(callback, INVITATION_API_CALL_ERR_ALREADY_SENT, "INVITATION_API_CALL_ERR_ALREADY_SENT");
                return;
            }
            if (invitation.getCalleeId() == null || invitation.getCalleeId().isEmpty()) {
                RtmServer.fail(callback, INVITATION_API_CALL_ERR_INVALID_ARGUMENT, "INVITATION_API_CALL_ERR_INVALID_ARGUMENT");
                return;
            }
            invitation.state = LOCAL_INVITATION_STATE_SENT_TO_REMOTE;
            RtmServer.succeed(callback, null);
            if (!RtmServer.isOnline(client)) {
                invitation.state = LOCAL_INVITATION_STATE_FAILURE;
                callerFailure(invitation, LOCAL_INVITATION_ERR_NOT_LOGGEDIN);
                return;
            }
            RtmClient callee = RtmServer.online.get(invitation.getCalleeId());
            if (callee == null) {
                invitation.state = LOCAL_INVITATION_STATE_FAILURE;
                callerFailure(invitation, INVITATION_ERR_PEER_OFFLINE);
                return;
            }
            final RemoteInvitation remote = new RemoteInvitation(callee, client.userId, content, invitation);
            invitation.remote = remote;
            RtmServer.pendingInvitations.add(invitation);
            RtmCallEventListener calleeListener = callee.getRtmCallManager().eventListener;
            if (calleeListener != null) {
                calleeListener.onRemoteInvitationReceived(remote);
            }
            invitation.state = LOCAL_INVITATION_STATE_RECEIVED_BY_REMOTE;
            RtmCallEventListener callerListener = invitation.caller.getRtmCallManager().eventListener;
            if (callerListener != null) {
                callerListener.onLocalInvitationReceivedByPeer(invitation);
            }
            RtmServer.runLater(() -> {
                if (RtmServer.pendingInvitations.remove(invitation)) {
                    invitation.state = LOCAL_INVITATION_STATE_FAILURE;
                    callerFailure(invitation, INVITATION_ERR_INVITATION_EXPIRE);
                    RtmCallEventListener listener = remote.callee.getRtmCallManager().eventListener;
                    if (listener != null) {
                        listener.onRemoteInvitationFailure(remote, INVITATION_ERR_INVITATION_EXPIRE);
                    }
                }
            }, RtmServer.INVITATION_EXPIRE_MS);
        });
    }

    /**
     * The caller hears onLocalInvitationCanceled, the callee onRemoteInvitationCanceled.
     */
    public void cancelLocalInvitation(final LocalInvitation invitation, final ResultCallback<Void> callback) {
        RtmServer.run(() -> {
            if (!RtmServer.pendingInvitations.remove(invitation)) {
                endedFailure(callback, invitation);
                return;
            }
            invitation.state = LOCAL_INVITATION_STATE_CANCELED;
            RtmServer.succeed(callback, null);
            RtmCallEventListener callerListener = invitation.caller.getRtmCallManager().eventListener;
            if (callerListener != null) {
                callerListener.onLocalInvitationCanceled(invitation);
            }
            RtmCallEventListener calleeListener = invitation.remote.callee.getRtmCallManager().eventListener;
            if (calleeListener != null) {
                calleeListener.onRemoteInvitationCanceled(invitation.remote);
            }
        });
    }

    /**
     * The callee hears onRemoteInvitationAccepted, the caller onLocalInvitationAccepted with the
     * response set on the invitation. A caller no longer logged in gives the callee
     * onRemoteInvitationFailure(1 PEER_OFFLINE) instead.
     */
    public void acceptRemoteInvitation(final RemoteInvitation invitation, final ResultCallback<Void> callback) {
        answer(invitation, callback, true);
    }

    /**
     * The callee hears onRemoteInvitationRefused, the caller onLocalInvitationRefused with the
     * response set on the invitation (state 4 REFUSED_BY_REMOTE). A caller no longer logged in
     * gives the callee onRemoteInvitationFailure(1 PEER_OFFLINE) instead.
     */
    public void refuseRemoteInvitation(final RemoteInvitation invitation, final ResultCallback<Void> callback) {
        answer(invitation, callback, false);
    }

    private void answer(final RemoteInvitation invitation, final ResultCallback<Void> callback, final boolean accepted) {
        final String response = invitation.getResponse();
        RtmServer.run(() -> {
            LocalInvitation local = invitation.local;
            if (!RtmServer.pendingInvitations.remove(local)) {
                endedFailure(callback, local);
                return;
            }
            RtmServer.succeed(callback, null);
            RtmCallEventListener calleeListener = invitation.callee.getRtmCallManager().eventListener;
            if (!RtmServer.isOnline(local.caller)) {
                local.state = LOCAL_INVITATION_STATE_FAILURE;
                if (calleeListener != null) {
                    calleeListener.onRemoteInvitationFailure(invitation, INVITATION_ERR_PEER_OFFLINE);
                }
                return;
            }
            if (calleeListener != null) {
                if (accepted) {
                    calleeListener.onRemoteInvitationAccepted(invitation);
                } else {
                    calleeListener.onRemoteInvitationRefused(invitation);
                }
            }
            local.response = response;
            local.state = accepted ? LOCAL_INVITATION_STATE_ACCEPTED_BY_REMOTE : LOCAL_INVITATION_STATE_REFUSED_BY_REMOTE;
            RtmCallEventListener callerListener = local.caller.getRtmCallManager().eventListener;
            if (callerListener != null) {
                if (accepted) {
                    callerListener.onLocalInvitationAccepted(local, response);
                } else {
                    callerListener.onLocalInvitationRefused(local, response);
                }
            }
        });
    }

    private void callerFailure(LocalInvitation invitation, int errorCode) {
        RtmCallEventListener listener = invitation.caller.getRtmCallManager().eventListener;
        if (listener != null) {
            listener.onLocalInvitationFailure(invitation, errorCode);
        }
    }

    /**
     * For an invitation that is not open: never sent, or already answered, canceled or failed.
     */
    private static void endedFailure(ResultCallback<Void> callback, LocalInvitation invitation) {
        if (invitation.state == LOCAL_INVITATION_STATE_IDLE) {
            RtmServer.fail(callback, INVITATION_API_CALL_ERR_NOT_STARTED, "INVITATION_API_CALL_ERR_NOT_STARTED");
        } else {
            RtmServer.fail(callback, INVITATION_API_CALL_ERR_ALREADY_END, "INVITATION_API_CALL_ERR_ALREADY_END");
        }
    }
}
