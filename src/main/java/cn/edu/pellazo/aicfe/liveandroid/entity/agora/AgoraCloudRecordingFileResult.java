/*
 * Holds one recorded file entry: its name, whether it is playable, whether all users are mixed,
 * its slice start time, its track type and its uid. CloudRecordingServerBody.convert builds these
 * in two ways: by hand for a single file name, or through Gson deserialization of a list. Either
 * way the entries end up in its fileList.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.agora;

public class AgoraCloudRecordingFileResult {

    private String fileName;
    private boolean isPlayable;
    private boolean mixedAllUser;
    private long sliceStartTime;
    private String trackType;
    private String uid;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isPlayable() {
        return isPlayable;
    }

    public void setPlayable(boolean playable) {
        isPlayable = playable;
    }

    /**
     * This is a second accessor pair for the same isPlayable field. Either pair reads and writes
     * one flag, so a value set through setPlayable is returned by isIsPlayable and the other way
     * round.
     */
    public boolean isIsPlayable() {
        return isPlayable;
    }

    public void setIsPlayable(boolean playable) {
        isPlayable = playable;
    }

    public boolean isMixedAllUser() {
        return mixedAllUser;
    }

    public void setMixedAllUser(boolean mixedAllUser) {
        this.mixedAllUser = mixedAllUser;
    }

    public long getSliceStartTime() {
        return sliceStartTime;
    }

    public void setSliceStartTime(long sliceStartTime) {
        this.sliceStartTime = sliceStartTime;
    }

    public String getTrackType() {
        return trackType;
    }

    public void setTrackType(String trackType) {
        this.trackType = trackType;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
