/*
 * Carries the server part of a cloud recording result before it is normalised.
 * CloudRecordingServerBody.convert copies these fields and reshapes fileList into a typed list.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.agora;

public class AgoraCloudRecordingServerResult {

    /**
     * fileListMode : string
     * uploadingStatus : string
     * fileList : Object
     * status : 0
     * sliceStartTime : 0
     */

    private String fileListMode;
    private String uploadingStatus;
    /**
     * Typed as Object because it can hold either a single file name String or a List.
     * CloudRecordingServerBody.convert branches on which of the two it is. Any other type, or
     * null, leaves the converted fileList null.
     */
    private Object fileList;
    private int status;
    private long sliceStartTime;

    public String getFileListMode() {
        return fileListMode;
    }

    public void setFileListMode(String fileListMode) {
        this.fileListMode = fileListMode;
    }

    public String getUploadingStatus() {
        return uploadingStatus;
    }

    public void setUploadingStatus(String uploadingStatus) {
        this.uploadingStatus = uploadingStatus;
    }

    public Object getFileList() {
        return fileList;
    }

    public void setFileList(Object fileList) {
        this.fileList = fileList;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getSliceStartTime() {
        return sliceStartTime;
    }

    public void setSliceStartTime(long sliceStartTime) {
        this.sliceStartTime = sliceStartTime;
    }
}
