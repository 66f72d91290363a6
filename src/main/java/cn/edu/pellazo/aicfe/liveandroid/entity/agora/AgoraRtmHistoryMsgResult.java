/*
 * The Agora RTM history messages fetched from a query's location, with the result ("success").
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.agora;

import java.util.List;

public class AgoraRtmHistoryMsgResult {

    private String result;
    private List<AgoraRtmMsgResult> messages;

    public String getResult() {
        return result;
    }

    public List<AgoraRtmMsgResult> getMessages() {
        return messages;
    }
}
