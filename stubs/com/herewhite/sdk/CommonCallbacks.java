/*
 * Stand-in for com.herewhite.sdk.CommonCallbacks of the Herewhite (Netless) whiteboard Android SDK
 * 2.x. This stand-in SDK sets up without fail and loads no resource, so it calls none of these.
 */
package com.herewhite.sdk;

import com.herewhite.sdk.domain.SDKError;

import org.json.JSONObject;

public interface CommonCallbacks {

    void onMessage(JSONObject object);

    String urlInterrupter(String sourceUrl);

    void sdkSetupFail(SDKError error);

    void onPPTMediaPlay();

    void onPPTMediaPause();

    void throwError(Object args);
}
