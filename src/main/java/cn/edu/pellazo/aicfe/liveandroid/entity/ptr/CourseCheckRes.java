/*
 * A recorded lesson's details (shangke/lessons/recorded/details): its id and its check record.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.ptr;

public class CourseCheckRes {

    private String id;
    private CheckBean check;

    public String getId() {
        return id;
    }

    public CheckBean getCheck() {
        return check;
    }
}
