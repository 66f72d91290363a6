/*
 * Packs one progress report (module, object id, two progress values, a start and end point and a
 * point time) into a serializable mutable record. Each setter stores its argument without a range
 * check. Nothing here keeps studyProgress or resourceProgress within any bound, or keeps
 * startPoint at or below endPoint.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.ptr;

import java.io.Serializable;

public class CourseProgressBody implements Serializable {

    private String module;
    private String objectId;
    private int studyProgress;
    private int resourceProgress;
    private int startPoint;
    private int endPoint;

    /**
     * pointTime is a long while startPoint and endPoint are ints, so only pointTime can hold
     * values beyond 2147483647. It reads 0 until set.
     */
    private long pointTime;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public int getStudyProgress() {
        return studyProgress;
    }

    public void setStudyProgress(int studyProgress) {
        this.studyProgress = studyProgress;
    }

    public int getResourceProgress() {
        return resourceProgress;
    }

    public void setResourceProgress(int resourceProgress) {
        this.resourceProgress = resourceProgress;
    }

    public int getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(int startPoint) {
        this.startPoint = startPoint;
    }

    public int getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(int endPoint) {
        this.endPoint = endPoint;
    }

    public long getPointTime() {
        return pointTime;
    }

    public void setPointTime(long pointTime) {
        this.pointTime = pointTime;
    }
}
