/*
 * The RTM connection state changed, with the reason the SDK gave.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.event;

import java.io.Serializable;

public class RtmConnectionStateChangedEvent implements Serializable {

    private int state;
    private int reason;

    public RtmConnectionStateChangedEvent(int state, int reason) {
        this.state = state;
        this.reason = reason;
    }

    public int getState() {
        return state;
    }
}
