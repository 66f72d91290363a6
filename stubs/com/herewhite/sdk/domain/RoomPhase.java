/*
 * Stand-in for com.herewhite.sdk.domain.RoomPhase of the Herewhite (Netless) whiteboard Android SDK
 * 2.x: the connection phase of a room, as reported to RoomListener.onPhaseChanged.
 */
package com.herewhite.sdk.domain;

public enum RoomPhase {
    connecting,
    connected,
    disconnecting,
    disconnected
}
