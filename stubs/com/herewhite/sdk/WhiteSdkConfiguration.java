/*
 * Stand-in for com.herewhite.sdk.WhiteSdkConfiguration of the Herewhite (Netless) whiteboard
 * Android SDK 2.x: the settings the SDK is made with, kept as given.
 */
package com.herewhite.sdk;

import java.util.Map;

public class WhiteSdkConfiguration {

    private final String appIdentifier;
    private final boolean log;
    private boolean userCursor;
    private Map<String, String> fonts;

    public WhiteSdkConfiguration(String appIdentifier, boolean log) {
        this.appIdentifier = appIdentifier;
        this.log = log;
    }

    public void setUserCursor(boolean userCursor) {
        this.userCursor = userCursor;
    }

    public void setFonts(Map<String, String> fonts) {
        this.fonts = fonts;
    }
}
