/*
 * Plain holder for one RTM message record: source and destination ids, a message type, an ms value
 * and a string payload, all set and read through accessors.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.agora;

public class AgoraRtmMsgResult {

    /**
     * dst : CN_Agora|20059|0
     * message_type : P2P
     * ms : 0
     * payload : string
     * src : CN_Agora|1|0
     */

    private String dst;
    /**
     * dst and src are kept as whole strings; the pipe-separated form shown in the sample above is
     * not split or checked here.
     */
    private String message_type;
    private long ms;
    private String payload;
    private String src;

    public String getDst() {
        return dst;
    }

    public void setDst(String dst) {
        this.dst = dst;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public long getMs() {
        return ms;
    }

    public void setMs(long ms) {
        this.ms = ms;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
