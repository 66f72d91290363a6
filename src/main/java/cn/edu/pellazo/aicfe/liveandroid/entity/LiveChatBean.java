/*
 * A saved chat message as the server returns it: whether it is a question, the text and the
 * sender's id, name and role.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity;

public class LiveChatBean {

    private boolean ask;
    private String message;
    private String userId;
    private String userName;
    private String userRole;

    public boolean getAsk() {
        return ask;
    }

    public String getMessage() {
        return message;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserRole() {
        return userRole;
    }
}
