/*
 * Stand-in for com.herewhite.sdk.WhiteSdk of the Herewhite (Netless) whiteboard Android SDK 2.x:
 * there is no whiteboard service here. joinRoom answers on the main thread: onPhaseChanged
 * connecting then connected, then then(room) with a new Room, or catchEx when the room's uuid or
 * token is empty.
 */
package com.herewhite.sdk;

import android.content.Context;
import android.os.Handler;

import com.herewhite.sdk.domain.Promise;
import com.herewhite.sdk.domain.RoomPhase;
import com.herewhite.sdk.domain.SDKError;

public class WhiteSdk {

    private final WhiteboardView whiteboardView;
    private final WhiteSdkConfiguration configuration;
    private final CommonCallbacks commonCallbacks;
    private final Handler mainHandler;

    public WhiteSdk(WhiteboardView whiteboardView, Context context, WhiteSdkConfiguration configuration,
                    CommonCallbacks commonCallbacks) {
        this.whiteboardView = whiteboardView;
        this.configuration = configuration;
        this.commonCallbacks = commonCallbacks;
        this.mainHandler = new Handler(context.getMainLooper());
    }

    public void joinRoom(final RoomParams roomParams, final RoomListener roomListener, final Promise<Room> roomPromise) {
        mainHandler.post(() -> {
            if (roomParams.uuid == null || roomParams.uuid.isEmpty()
                    || roomParams.roomToken == null || roomParams.roomToken.isEmpty()) {
                roomPromise.catchEx(new SDKError("room uuid and room token are required"));
                return;
            }
            roomListener.onPhaseChanged(RoomPhase.connecting);
            Room room = new Room(roomParams.uuid, roomParams.uid, whiteboardView, roomListener, mainHandler);
            roomListener.onPhaseChanged(RoomPhase.connected);
            roomPromise.then(room);
        });
    }
}
