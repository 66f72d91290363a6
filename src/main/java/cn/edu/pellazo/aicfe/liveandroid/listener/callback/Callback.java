/*
 * Generic outcome callback: success carries no data, and failure carries a numeric code and a
 * message.
 */
package cn.edu.pellazo.aicfe.liveandroid.listener.callback;

public interface Callback {

    void onSuccess();

    void onFailed(int code, String error);
}
