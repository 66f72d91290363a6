/*
 * Stand-in for com.herewhite.sdk.domain.CameraState of the Herewhite (Netless) whiteboard Android
 * SDK 2.x: the zoom of the local view.
 */
package com.herewhite.sdk.domain;

public class CameraState {

    private final Double scale;

    public CameraState(Double scale) {
        this.scale = scale;
    }

    public Double getScale() {
        return scale;
    }
}
