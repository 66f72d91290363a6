/*
 * Body of room/member/relation/record: the room and the current user, for whom the server
 * records (or returns) the room uid.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.body;

import cn.edu.pellazo.aicfe.liveandroid.entity.response.UserInfoResult;

public class RoomRelationRecordBody {

    private String roomId;
    private UserInfoResult userInfo;

    public RoomRelationRecordBody(String roomId, UserInfoResult userInfo) {
        this.roomId = roomId;
        this.userInfo = userInfo;
    }

    public UserInfoResult getUserInfo() {
        return userInfo;
    }
}
