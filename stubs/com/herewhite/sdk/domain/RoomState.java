/*
 * Stand-in for com.herewhite.sdk.domain.RoomState of the Herewhite (Netless) whiteboard Android SDK
 * 2.x: what changed in the room; the parts that did not change are null.
 */
package com.herewhite.sdk.domain;

public class RoomState {

    private final PageState pageState;
    private final CameraState cameraState;

    public RoomState(PageState pageState, CameraState cameraState) {
        this.pageState = pageState;
        this.cameraState = cameraState;
    }

    public PageState getPageState() {
        return pageState;
    }

    public CameraState getCameraState() {
        return cameraState;
    }
}
