/*
 * The web page's request to enter a lesson check: the check record with its code and id.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.ptr;

public class ToLiveCheckEntity {

    private CheckBean check;

    public CheckBean getCheck() {
        return check;
    }
}
