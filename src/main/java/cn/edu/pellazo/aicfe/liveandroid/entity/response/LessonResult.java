/*
 * A lesson (ptr/course): id, course code, creator id and the pull URL of its stream. Serializable,
 * so LessonInfo keeps these fields when passed as an intent extra.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.response;

import java.io.Serializable;

public class LessonResult implements Serializable {

    private String id;
    private String courseCode;
    private String creatorId;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourseCode() {
        return courseCode;
    }

    public void setCourseCode(String courseCode) {
        this.courseCode = courseCode;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
