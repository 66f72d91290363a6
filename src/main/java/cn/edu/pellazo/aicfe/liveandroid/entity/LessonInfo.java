/*
 * Holds a lesson record that adds three things to LessonResult: the list of open users, the main
 * teacher and the aid teacher. copy builds a new LessonInfo from a plain LessonResult, taking only
 * a few identifying fields.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity;

import android.text.TextUtils;

import cn.edu.pellazo.aicfe.liveandroid.entity.response.LessonResult;

import java.io.Serializable;
import java.util.List;

public class LessonInfo extends LessonResult implements Serializable, Cloneable {

    private List<UserInfo> openList;
    private UserInfo mainUser;//当前老师
    private UserInfo aidUser;//辅助老师

    public List<UserInfo> getOpenList() {
        return openList;
    }

    public void setOpenList(List<UserInfo> openList) {
        this.openList = openList;
    }

    public UserInfo getMainUser() {
        return mainUser;
    }

    public void setMainUser(UserInfo mainUser) {
        this.mainUser = mainUser;
    }

    public UserInfo getAidUser() {
        return aidUser;
    }

    public void setAidUser(UserInfo aidUser) {
        this.aidUser = aidUser;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Copies id, courseCode and creatorId, each only when it is non-empty. A null result gives an
     * empty LessonInfo. openList, mainUser and aidUser are always left null.
     */
    public static LessonInfo copy(LessonResult result) {
        LessonInfo lessonInfo = new LessonInfo();
        if (result != null) {
            if (!TextUtils.isEmpty(result.getId())) {
                lessonInfo.setId(result.getId());
            }
            if (!TextUtils.isEmpty(result.getCourseCode())) {
                lessonInfo.setCourseCode(result.getCourseCode());
            }
            if (!TextUtils.isEmpty(result.getCreatorId())) {
                lessonInfo.setCreatorId(result.getCreatorId());
            }
        }

        return lessonInfo;
    }
}
