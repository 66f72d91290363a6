/*
 * Body of users/log: module, verb ("login", "logout") and the user's id and name.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.ptr;

public class UsersLogBean {

    private String module;
    private String verb;
    private String objectId;
    private String objectName;

    public void setModule(String module) {
        this.module = module;
    }

    public void setVerb(String verb) {
        this.verb = verb;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }
}
