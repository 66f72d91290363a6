/*
 * Stand-in for com.herewhite.sdk.domain.Promise of the Herewhite (Netless) whiteboard Android SDK
 * 2.x: the answer to one asynchronous call, delivered on the main thread.
 */
package com.herewhite.sdk.domain;

public interface Promise<T> {

    void then(T t);

    void catchEx(SDKError t);
}
