/*
 * Online states of subscribed peers, by peer id.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.event;

import java.io.Serializable;
import java.util.Map;

public class SubscribePeersOnlineStatusEvent implements Serializable {

    /**
     * Keyed by peer id, with each peer's state code as the value; the caller's map is stored as
     * given, not copied.
     */
    private Map<String, Integer> map;

    public SubscribePeersOnlineStatusEvent(Map<String, Integer> map) {
        this.map = map;
    }

    public Map<String, Integer> getMap() {
        return map;
    }
}
