/*
 * Body of the Agora RTM history query: page size, offset, order and the time filter.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.agora;

public class AgoraRtmHistoryMsgQueryBody {

    private int limit;
    private int offset;
    private String order;
    private AgoraRtmHistoryMsgQueryFilterBody filter;

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setFilter(AgoraRtmHistoryMsgQueryFilterBody filter) {
        this.filter = filter;
    }
}
