/*
 * The server's common reply wrapper: a status ("SUCCESS" when the call worked), a message to show
 * otherwise, the data of the call, and content text (used by content/getRoomContent).
 */
package cn.edu.pellazo.aicfe.liveandroid.base;

public class BaseResult<T> {

    private String status;
    private String message;
    private T data;
    private String content;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public String getContent() {
        return content;
    }
}
