/*
 * Stand-in for com.herewhite.sdk.domain.EventListener of the Herewhite (Netless) whiteboard Android
 * SDK 2.x: a listener for custom (magix) events of other members. This stand-in room has no other
 * member, so none is ever called.
 */
package com.herewhite.sdk.domain;

public interface EventListener {

    void onEvent(EventEntry eventEntry);
}
