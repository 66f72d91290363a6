/*
 * Stand-in for io.agora.rtm.ResultCallback of the Agora RTM Android SDK 1.x: the answer to one
 * request, called on the RTM callback thread.
 */
package io.agora.rtm;

public interface ResultCallback<T> {

    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
