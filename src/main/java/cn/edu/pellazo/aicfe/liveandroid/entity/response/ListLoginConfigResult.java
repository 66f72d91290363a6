/*
 * Wraps one list of LoginConfigResult under portal; the same reference is stored and returned, and
 * it is null until set.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.response;

import java.util.List;

public class ListLoginConfigResult {

    private List<LoginConfigResult> portal;

    public List<LoginConfigResult> getPortal() {
        return portal;
    }

    public void setPortal(List<LoginConfigResult> portal) {
        this.portal = portal;
    }
}
