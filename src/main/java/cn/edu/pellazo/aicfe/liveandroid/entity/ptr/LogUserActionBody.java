/*
 * Body of logUserAction: the module ("course", "course_check", "one_to_one"), the user, the action
 * (such as "open_whiteboard") and the object it applies to.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.ptr;

public class LogUserActionBody {

    private String module;
    private String userId;
    private String action;
    private String objectId;

    public LogUserActionBody(String module, String userId, String action, String objectId) {
        this.module = module;
        this.userId = userId;
        this.action = action;
        this.objectId = objectId;
    }
}
