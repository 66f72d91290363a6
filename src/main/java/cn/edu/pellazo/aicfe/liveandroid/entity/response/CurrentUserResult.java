/*
 * The signed-in user (ptr/current_user): the UserInfoResult fields plus whether the account may
 * use the app (researchable) and its period, title and title-level codes.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.response;

public class CurrentUserResult extends UserInfoResult {

    private boolean researchable;
    private int periodId;
    private int titleId;
    private int titleLevelId;

    public boolean isResearchable() {
        return researchable;
    }

    public int getPeriodId() {
        return periodId;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getTitleLevelId() {
        return titleLevelId;
    }
}
