/*
 * Stand-in for com.herewhite.sdk.domain.SDKError of the Herewhite (Netless) whiteboard Android SDK
 * 2.x: why a call failed.
 */
package com.herewhite.sdk.domain;

public class SDKError extends Exception {

    public SDKError(String message) {
        super(message);
    }
}
