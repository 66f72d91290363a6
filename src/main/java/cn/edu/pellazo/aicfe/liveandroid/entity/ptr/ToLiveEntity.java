/*
 * The web page's request to enter a lesson: its course code.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.ptr;

public class ToLiveEntity {

    private String courseCode;

    public String getCourseCode() {
        return courseCode;
    }
}
