/*
 * Stand-in for com.herewhite.sdk.domain.ViewMode of the Herewhite (Netless) whiteboard Android SDK
 * 2.x: whether the local view leads or follows the other members' views.
 */
package com.herewhite.sdk.domain;

public enum ViewMode {
    Broadcaster,
    Follower
}
