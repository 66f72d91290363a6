/*
 * The web page's request to call a coach: the coach as a user, plus the name the page sends, the
 * coach's room code and the guide id.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.ptr;

import android.text.TextUtils;

import cn.edu.pellazo.aicfe.liveandroid.entity.response.UserInfoResult;

public class ToCoachEntity extends UserInfoResult {

    private String name;
    private String code;
    private int guideId;

    public String getCode() {
        return code;
    }

    public int getGuideId() {
        return guideId;
    }

    /**
     * 优先取 realname，为空时取 name
     */
    public static String getName(ToCoachEntity entity) {
        return !TextUtils.isEmpty(entity.getRealname()) ? entity.getRealname() : entity.name;
    }
}
