/*
 * Stand-in for io.agora.rtm.RtmCallEventListener of the Agora RTM Android SDK 1.x. Called on the
 * RTM callback thread. Error codes: 1 PEER_OFFLINE, 3 INVITATION_EXPIRE, 4 NOT_LOGGEDIN (caller
 * side only).
 */
package io.agora.rtm;

public interface RtmCallEventListener {

    void onLocalInvitationReceivedByPeer(LocalInvitation localInvitation);

    void onLocalInvitationAccepted(LocalInvitation localInvitation, String response);

    void onLocalInvitationRefused(LocalInvitation localInvitation, String response);

    void onLocalInvitationCanceled(LocalInvitation localInvitation);

    void onLocalInvitationFailure(LocalInvitation localInvitation, int errorCode);

    void onRemoteInvitationReceived(RemoteInvitation remoteInvitation);

    void onRemoteInvitationAccepted(RemoteInvitation remoteInvitation);

    void onRemoteInvitationRefused(RemoteInvitation remoteInvitation);

    void onRemoteInvitationCanceled(RemoteInvitation remoteInvitation);

    void onRemoteInvitationFailure(RemoteInvitation remoteInvitation, int errorCode);
}
