/*
 * Stand-in for com.herewhite.sdk.domain.RectangleConfig of the Herewhite (Netless) whiteboard
 * Android SDK 2.x: a rectangle of the world, centred on its origin, for the camera to show.
 */
package com.herewhite.sdk.domain;

public class RectangleConfig {

    private final Double width;
    private final Double height;

    public RectangleConfig(Double width, Double height) {
        this.width = width;
        this.height = height;
    }

    public Double getWidth() {
        return width;
    }

    public Double getHeight() {
        return height;
    }
}
