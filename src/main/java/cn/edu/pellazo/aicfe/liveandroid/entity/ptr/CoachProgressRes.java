/*
 * Carries a set of progress values (ids, a creation time, a duration, flags, counts and scores) as
 * a serializable mutable record with one getter and one setter per field. Setters store values
 * unchanged and getters return them, so no field is computed from another. Many field names match
 * CheckBean, but averageScore and performancePoints are double here, and enabled and timeout flags
 * are added.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.ptr;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class's shape. Adding, removing or
 * retyping a field changes that value, and copies serialized before the change then fail to
 * deserialize with InvalidClassException.
 */
public class CoachProgressRes implements Serializable {

    private int id;
    /**
     * creatorId and guideId are Strings and stay null until set, while id is an int that defaults
     * to 0.
     */
    private String creatorId;
    private String guideId;
    private long createTime;
    private int guideDuration;
    private boolean enabled;
    private boolean finishabled;
    private int tkPeopleCount;
    private boolean myTkStatus;
    private int classHours;
    /**
     * As doubles, these keep fractional values such as 87.5 exactly as given, and an unset bean
     * returns 0.0.
     */
    private double averageScore;
    private double performancePoints;
    private int exchangePoints;
    private int watchPeopleCount;
    /**
     * overdue and timeout are independent flags: neither setter changes the other, and both read
     * false until set.
     */
    private boolean overdue;
    private String code;
    private boolean timeout;

    public boolean isOverdue() {
        return overdue;
    }

    public void setOverdue(boolean overdue) {
        this.overdue = overdue;
    }

    public int getWatchPeopleCount() {
        return watchPeopleCount;
    }

    public void setWatchPeopleCount(int watchPeopleCount) {
        this.watchPeopleCount = watchPeopleCount;
    }

    public double getAverageScore() {
        return averageScore;
    }

    public void setAverageScore(double averageScore) {
        this.averageScore = averageScore;
    }

    public double getPerformancePoints() {
        return performancePoints;
    }

    public void setPerformancePoints(double performancePoints) {
        this.performancePoints = performancePoints;
    }

    public int getExchangePoints() {
        return exchangePoints;
    }

    public void setExchangePoints(int exchangePoints) {
        this.exchangePoints = exchangePoints;
    }

    public int getTkPeopleCount() {
        return tkPeopleCount;
    }

    public void setTkPeopleCount(int tkPeopleCount) {
        this.tkPeopleCount = tkPeopleCount;
    }

    public boolean isMyTkStatus() {
        return myTkStatus;
    }

    public void setMyTkStatus(boolean myTkStatus) {
        this.myTkStatus = myTkStatus;
    }

    public int getClassHours() {
        return classHours;
    }

    public void setClassHours(int classHours) {
        this.classHours = classHours;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getGuideId() {
        return guideId;
    }

    public void setGuideId(String guideId) {
        this.guideId = guideId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getGuideDuration() {
        return guideDuration;
    }

    public void setGuideDuration(int guideDuration) {
        this.guideDuration = guideDuration;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isFinishabled() {
        return finishabled;
    }

    public void setFinishabled(boolean finishabled) {
        this.finishabled = finishabled;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isTimeout() {
        return timeout;
    }

    public void setTimeout(boolean timeout) {
        this.timeout = timeout;
    }
}
