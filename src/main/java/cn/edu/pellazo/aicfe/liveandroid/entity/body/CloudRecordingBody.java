/*
 * Flattens an AgoraCloudRecordingResult into resourceId, roomId, sid and a converted server
 * response. Empty or null strings become "". The nested response is handed to
 * CloudRecordingServerBody.convert.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.body;

import android.text.TextUtils;

import cn.edu.pellazo.aicfe.liveandroid.entity.agora.AgoraCloudRecordingResult;

public class CloudRecordingBody {

    private String resourceId;
    private CloudRecordingServerBody serverResponse;
    private String roomId;
    private String sid;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public CloudRecordingServerBody getServerResponse() {
        return serverResponse;
    }

    public void setServerResponse(CloudRecordingServerBody serverResponse) {
        this.serverResponse = serverResponse;
    }


    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Never returns null. Any exception, including the one thrown when resultModel is null, is
     * printed and the partly filled model is returned. Fields set before the failure keep their
     * values, and the rest stay null.
     */
    public static CloudRecordingBody convert(AgoraCloudRecordingResult resultModel) {
        CloudRecordingBody model = new CloudRecordingBody();
        try {
            model.setResourceId(!TextUtils.isEmpty(resultModel.getResourceId()) ? resultModel.getResourceId() : "");
            model.setRoomId(!TextUtils.isEmpty(resultModel.getRoomId()) ? resultModel.getRoomId() : "");
            model.setSid(!TextUtils.isEmpty(resultModel.getSid()) ? resultModel.getSid() : "");
            // A missing server response is skipped, so serverResponse stays null rather than
            // becoming an empty body.
            if (resultModel.getServerResponse() != null) {
                model.setServerResponse(CloudRecordingServerBody.convert(resultModel.getServerResponse()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }
}
