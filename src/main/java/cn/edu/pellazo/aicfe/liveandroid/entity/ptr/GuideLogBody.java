/*
 * Body of guides/operation/log: who called whom, and the action ("call" or "refuse").
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.ptr;

public class GuideLogBody {

    private String callerId;
    private String receiverId;
    private String action;

    public GuideLogBody(String callerId, String receiverId, String action) {
        this.callerId = callerId;
        this.receiverId = receiverId;
        this.action = action;
    }
}
