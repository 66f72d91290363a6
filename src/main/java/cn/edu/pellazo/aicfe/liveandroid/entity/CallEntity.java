/*
 * Content of a coaching call invitation, sent as JSON over RTM: the room, the calling and the
 * called user, the call duration (-1 for no limit) and the guide id.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity;

import cn.edu.pellazo.aicfe.liveandroid.entity.response.UserInfoResult;

public class CallEntity {

    private String roomId;
    private UserInfoResult callUser;
    private UserInfoResult receiveUser;
    private long duration;
    private int guideId;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public UserInfoResult getCallUser() {
        return callUser;
    }

    public void setCallUser(UserInfoResult callUser) {
        this.callUser = callUser;
    }

    public UserInfoResult getReceiveUser() {
        return receiveUser;
    }

    public void setReceiveUser(UserInfoResult receiveUser) {
        this.receiveUser = receiveUser;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getGuideId() {
        return guideId;
    }

    public void setGuideId(int guideId) {
        this.guideId = guideId;
    }
}
