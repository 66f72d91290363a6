/*
 * Stand-in for com.herewhite.sdk.RoomParams of the Herewhite (Netless) whiteboard Android SDK 2.x:
 * the room to join, its token and the joining user's id.
 */
package com.herewhite.sdk;

public class RoomParams {

    final String uuid;
    final String roomToken;
    final String uid;

    public RoomParams(String uuid, String roomToken, String uid) {
        this.uuid = uuid;
        this.roomToken = roomToken;
        this.uid = uid;
    }
}
