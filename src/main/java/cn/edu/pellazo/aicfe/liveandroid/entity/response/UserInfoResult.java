/*
 * A user as the server returns it: id, real name, room status ("speaker", "assistant", "none",
 * "kick_out", "kick_out_forever"), the numeric room uid and the county (area) code. Serializable,
 * so subclasses such as UserInfo keep these fields when passed as intent extras.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.response;

import java.io.Serializable;

public class UserInfoResult implements Serializable {

    private String id;
    private String realname;
    private String status;
    private int uid;
    private long countyId;

    public UserInfoResult() {
    }

    public UserInfoResult(int uid) {
        this.uid = uid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public long getCountyId() {
        return countyId;
    }
}
