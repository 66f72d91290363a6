/*
 * Event that carries an RTM message or related data, told apart by a TagType code. Each
 * constructor sets only the fields for its own case: a message with a peerId, a message with the
 * channel member who sent it, a chat entity, or a whiteboard id. Every other field stays null.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.event;

import cn.edu.pellazo.aicfe.liveandroid.entity.LiveChatEntity;

import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmMessage;

import java.io.Serializable;

public class RtmMessageEvent implements Serializable {

    private int tag;

    private RtmMessage rtmMessage;

    private RtmChannelMember fromMember;

    private String peerId;

    private String whiteId;

    private LiveChatEntity entity;

    /**
     * Peer form: fromMember, entity and whiteId stay null. The tag is not checked against the
     * arguments, so a sending and a receiving tag both fit.
     */
    public RtmMessageEvent(int tag, RtmMessage rtmMessage, String peerId) {
        this.tag = tag;
        this.rtmMessage = rtmMessage;
        this.peerId = peerId;
    }

    public RtmMessageEvent(int tag, RtmMessage rtmMessage, RtmChannelMember fromMember) {
        this.tag = tag;
        this.rtmMessage = rtmMessage;
        this.fromMember = fromMember;
    }

    public RtmMessageEvent(int tag, LiveChatEntity entity) {
        this.tag = tag;
        this.entity = entity;
    }

    /**
     * (int, String) form for the whiteboard id. Unlike the peer form, it holds no RtmMessage, and
     * peerId stays null.
     */
    public RtmMessageEvent(int tag, String whiteId) {
        this.tag = tag;
        this.whiteId = whiteId;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public RtmMessage getRtmMessage() {
        return rtmMessage;
    }

    public void setRtmMessage(RtmMessage rtmMessage) {
        this.rtmMessage = rtmMessage;
    }

    public String getPeerId() {
        return peerId;
    }

    public void setPeerId(String peerId) {
        this.peerId = peerId;
    }

    public RtmChannelMember getFromMember() {
        return fromMember;
    }

    public void setFromMember(RtmChannelMember fromMember) {
        this.fromMember = fromMember;
    }

    public LiveChatEntity getEntity() {
        return entity;
    }

    public void setEntity(LiveChatEntity entity) {
        this.entity = entity;
    }

    public String getWhiteId() {
        return whiteId;
    }

    public void setWhiteId(String whiteId) {
        this.whiteId = whiteId;
    }

    /**
     * Codes start at 0, while LiveOperationEvent's codes start at 1. Here 0 is a real tag, so the
     * default int value cannot serve as "unset".
     */
    public interface TagType {
        int TAG_RECEIVE_PEER_MESSAGE = 0;
        int TAG_SEND_PEER_MESSAGE = 1;
        int TAG_RECEIVE_CHANNEL_MESSAGE = 2;
        int TAG_SEND_CHANNEL_MESSAGE = 3;
        int TAG_WHITE_BOARD_ID = 4;
    }
}
