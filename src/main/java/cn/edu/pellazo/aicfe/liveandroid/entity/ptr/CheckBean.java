/*
 * Holds one set of lesson values (ids, flags, counts, scores and several time stamps) as a mutable
 * record with one getter and one setter per field. No field is tied to another: each setter writes
 * only its own field without checks, and each getter returns what was last stored. Any agreement
 * between fields therefore rests on whoever fills the object. Unset fields keep Java defaults: 0
 * for numbers, false for flags and null for the two strings.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.ptr;

/**
 * Unlike CoachProgressRes and ConfigBean, this class does not implement Serializable. Writing an
 * instance, or an object that holds one, through Java object serialization throws
 * NotSerializableException.
 */
public class CheckBean {

    private int id;
    private String lessonId;
    /**
     * mode is a boolean, so it can hold only two states, and a fresh bean reads false.
     */
    private boolean mode;
    /**
     * createTime, endTime, startTime and entryTime are long values stored as given. No method here
     * compares them, so nothing guarantees that startTime comes before endTime.
     */
    private long createTime;
    private long endTime;
    /**
     * reportVisible and playbackVisible are ints rather than booleans, so this class does not
     * limit them to two states; unset, they read 0.
     */
    private int reportVisible;
    private long startTime;
    private int courseTime;
    private int playbackVisible;
    private boolean finishabled;
    private boolean experienced;
    private boolean breakPromise;
    private String code;
    /**
     * tkPeopleCount and watchPeopleCount are set independently; neither is derived from the other
     * or from myTkStatus.
     */
    private int tkPeopleCount;
    private boolean myTkStatus;
    private int classHours;
    /**
     * averageScore and performancePoints are int here, so a fractional value must be rounded or
     * cut before it reaches the setter; CoachProgressRes keeps these same two values as double.
     */
    private int averageScore;
    private int performancePoints;
    private int exchangePoints;
    private int watchPeopleCount;
    private boolean entryabled;
    private boolean overdue;
    private long entryTime;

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

    public int getAverageScore() {
        return averageScore;
    }

    public void setAverageScore(int averageScore) {
        this.averageScore = averageScore;
    }

    public int getPerformancePoints() {
        return performancePoints;
    }

    public void setPerformancePoints(int performancePoints) {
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

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public boolean isMode() {
        return mode;
    }

    public void setMode(boolean mode) {
        this.mode = mode;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getReportVisible() {
        return reportVisible;
    }

    public void setReportVisible(int reportVisible) {
        this.reportVisible = reportVisible;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getCourseTime() {
        return courseTime;
    }

    public void setCourseTime(int courseTime) {
        this.courseTime = courseTime;
    }

    public int getPlaybackVisible() {
        return playbackVisible;
    }

    public void setPlaybackVisible(int playbackVisible) {
        this.playbackVisible = playbackVisible;
    }

    public boolean isEntryabled() {
        return entryabled;
    }

    public void setEntryabled(boolean entryabled) {
        this.entryabled = entryabled;
    }

    public boolean isFinishabled() {
        return finishabled;
    }

    public void setFinishabled(boolean finishabled) {
        this.finishabled = finishabled;
    }

    public boolean isExperienced() {
        return experienced;
    }

    public void setExperienced(boolean experienced) {
        this.experienced = experienced;
    }

    public boolean isBreakPromise() {
        return breakPromise;
    }

    public void setBreakPromise(boolean breakPromise) {
        this.breakPromise = breakPromise;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getEntryTime() {
        return entryTime;
    }

    public void setEntryTime(long entryTime) {
        this.entryTime = entryTime;
    }
}
