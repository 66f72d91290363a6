/*
 * Asks the home screen to log out, with a message to show.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.event;

import java.io.Serializable;

public class LogoutEvent implements Serializable {

    private String msg;

    public LogoutEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
