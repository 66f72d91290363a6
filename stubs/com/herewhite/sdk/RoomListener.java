/*
 * Stand-in for com.herewhite.sdk.RoomListener of the Herewhite (Netless) whiteboard Android SDK
 * 2.x. This stand-in room calls onPhaseChanged and onRoomStateChanged, on the main thread.
 */
package com.herewhite.sdk;

import com.herewhite.sdk.domain.RoomPhase;
import com.herewhite.sdk.domain.RoomState;

public interface RoomListener {

    void onPhaseChanged(RoomPhase phase);

    void onDisconnectWithError(Exception e);

    void onKickedWithReason(String reason);

    void onRoomStateChanged(RoomState modifyState);

    void onCanUndoStepsUpdate(long canUndoSteps);

    void onCanRedoStepsUpdate(long canRedoSteps);

    void onCatchErrorWhenAppendFrame(long userId, Exception error);
}
