/*
 * Extends UserInfoResult with live-room state: video, audio, board and share switches, plus a room
 * role number. copy turns a plain UserInfoResult into one of these with every switch off.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity;

import cn.edu.pellazo.aicfe.liveandroid.entity.response.UserInfoResult;

import java.io.Serializable;

public class UserInfo extends UserInfoResult implements Serializable, Cloneable {

    private boolean isOpenVideo;//视频开关
    private boolean isOpenAudio;//音频开关
    private boolean isOpenBoard;//白板开关
    private boolean isOpenShare;//共享开关
    /**
     * Defaults to 0. LiveChatEntity sets 1103 here when a chat message carries no role.
     */
    private int roomRole;//角色

    public UserInfo(int uid) {
        super(uid);
    }

    public UserInfo() {
    }

    public boolean isOpenVideo() {
        return isOpenVideo;
    }

    public void setOpenVideo(boolean openVideo) {
        isOpenVideo = openVideo;
    }

    public boolean isOpenAudio() {
        return isOpenAudio;
    }

    public void setOpenAudio(boolean openAudio) {
        isOpenAudio = openAudio;
    }

    public boolean isOpenBoard() {
        return isOpenBoard;
    }

    public void setOpenBoard(boolean openBoard) {
        isOpenBoard = openBoard;
    }

    public boolean isOpenShare() {
        return isOpenShare;
    }

    public void setOpenShare(boolean openShare) {
        isOpenShare = openShare;
    }

    public int getRoomRole() {
        return roomRole;
    }

    public void setRoomRole(int roomRole) {
        this.roomRole = roomRole;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * id, realname and status are always copied. uid is copied only when it is non-zero, so 0
     * leaves the value set by the no-argument constructor. The four switches stay false and
     * roomRole stays 0. A null result throws a NullPointerException.
     */
    public static UserInfo copy(UserInfoResult result) {
        UserInfo t = new UserInfo();
        t.setId(result.getId());
        t.setRealname(result.getRealname());
        if (result.getUid() != 0) {
            t.setUid(result.getUid());
        }
        t.setStatus(result.getStatus());
        return t;
    }
}
