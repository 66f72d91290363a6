/*
 * Reply of the Agora cloud-recording calls: resource id, recording sid and the server response;
 * roomId is set by the app before the result goes to the lesson server.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.agora;

public class AgoraCloudRecordingResult {

    private String resourceId;
    private String sid;
    private String roomId;
    private AgoraCloudRecordingServerResult serverResponse;

    public String getResourceId() {
        return resourceId;
    }

    public String getSid() {
        return sid;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public AgoraCloudRecordingServerResult getServerResponse() {
        return serverResponse;
    }
}
