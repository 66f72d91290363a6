/*
 * Reply of the Agora RTM history query: the result ("success") and the location of the messages.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.agora;

public class AgoraRtmHistoryMsgQueryResult {

    private String result;
    private String location;

    public String getResult() {
        return result;
    }

    public String getLocation() {
        return location;
    }
}
