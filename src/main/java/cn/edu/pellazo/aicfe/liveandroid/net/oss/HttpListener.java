/*
 * Callback pair for a request: success delivers the response text with its tag, failure delivers
 * the tag with the exception.
 */
package cn.edu.pellazo.aicfe.liveandroid.net.oss;

public interface HttpListener {

    void onSuccess(String response, String tag);

    /**
     * @param tag       子线程请求的事件分发标记
     * @param exception exception
     */
    void onFail(String tag, Exception exception);

}
