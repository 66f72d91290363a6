/*
 * Input and result of one ping: the address, the number of packets and the per-reply timeout in
 * seconds go in; PingNetUtil fills the command output, the average round-trip time in ms (as text)
 * and whether the ping succeeded.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity;

public class PingNetEntity {

    private String ip;
    private int pingCount;
    private int pingWtime;
    private StringBuffer resultBuffer;
    private String pingTime;
    private boolean result;

    public PingNetEntity(String ip, int pingCount, int pingWtime, StringBuffer resultBuffer) {
        this.ip = ip;
        this.pingCount = pingCount;
        this.pingWtime = pingWtime;
        this.resultBuffer = resultBuffer;
    }

    public String getIp() {
        return ip;
    }

    public int getPingCount() {
        return pingCount;
    }

    public int getPingWtime() {
        return pingWtime;
    }

    public StringBuffer getResultBuffer() {
        return resultBuffer;
    }

    public String getPingTime() {
        return pingTime;
    }

    public void setPingTime(String pingTime) {
        this.pingTime = pingTime;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
