/*
 * Body of the Agora cloud-recording acquire, start and stop calls: channel name, recorder uid and
 * the client request.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.agora;

public class AgoraCloudRecordingBody {

    private String cname;
    private String uid;
    private ClientRequestBody clientRequest;

    public void setCname(String cname) {
        this.cname = cname;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setClientRequest(ClientRequestBody clientRequest) {
        this.clientRequest = clientRequest;
    }
}
