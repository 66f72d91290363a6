/*
 * Time filter of the Agora RTM history query: start and end as UTC text.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.agora;

public class AgoraRtmHistoryMsgQueryFilterBody {

    private String start_time;
    private String end_time;

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
