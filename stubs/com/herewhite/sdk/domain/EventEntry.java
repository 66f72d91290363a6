/*
 * Stand-in for com.herewhite.sdk.domain.EventEntry of the Herewhite (Netless) whiteboard Android
 * SDK 2.x: one custom (magix) event and its payload.
 */
package com.herewhite.sdk.domain;

public class EventEntry {

    private Object payload;

    public Object getPayload() {
        return payload;
    }
}
