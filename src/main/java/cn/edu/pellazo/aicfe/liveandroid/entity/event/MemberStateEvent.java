/*
 * A member's state changed: the member is named by RTM user id or by RTC uid, and type carries
 * the state code.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.event;

import java.io.Serializable;

public class MemberStateEvent implements Serializable {

    private String userId;
    private int uid;
    private int type;

    public MemberStateEvent(String userId, int type) {
        this.userId = userId;
        this.type = type;
    }

    public MemberStateEvent(int uid, int type) {
        this.uid = uid;
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public int getUid() {
        return uid;
    }

    public int getType() {
        return type;
    }
}
