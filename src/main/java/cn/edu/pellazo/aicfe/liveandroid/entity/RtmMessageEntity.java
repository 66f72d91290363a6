/*
 * Carries one RTM message: the sending user, an int message type, optional chat text and, for a
 * direct message, the peer it goes to. The constructor used decides whether toPeer is set.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity;

import java.io.Serializable;

public class RtmMessageEntity implements Serializable {

    private UserInfo userInfo;
    private boolean toPeer;
    private int msgType;
    /**
     * No constructor sets chat, so it stays null until setChat is called.
     */
    private String chat;
    private UserInfo peerInfo;


    /**
     * This form has no peer: peerInfo is null and toPeer is false.
     */
    public RtmMessageEntity(UserInfo userInfo, int msgType) {
        this.userInfo = userInfo;
        this.msgType = msgType;
        peerInfo = null;
        toPeer = false;
    }

    /**
     * Passing a peer sets toPeer to true. The setters can later leave toPeer and peerInfo out of
     * step.
     */
    public RtmMessageEntity(UserInfo userInfo, UserInfo peerInfo, int msgType) {
        this.userInfo = userInfo;
        this.peerInfo = peerInfo;
        this.msgType = msgType;
        toPeer = true;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isToPeer() {
        return toPeer;
    }

    public void setToPeer(boolean toPeer) {
        this.toPeer = toPeer;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getChat() {
        return chat;
    }

    public void setChat(String chat) {
        this.chat = chat;
    }

    public UserInfo getPeerInfo() {
        return peerInfo;
    }

    public void setPeerInfo(UserInfo peerInfo) {
        this.peerInfo = peerInfo;
    }
}
