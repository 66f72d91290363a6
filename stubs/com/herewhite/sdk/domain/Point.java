/*
 * Stand-in for com.herewhite.sdk.domain.Point of the Herewhite (Netless) whiteboard Android SDK
 * 2.x: a point of the whiteboard's world.
 */
package com.herewhite.sdk.domain;

public class Point {

    private final Double x;
    private final Double y;

    public Point(Double x, Double y) {
        this.x = x;
        this.y = y;
    }

    public Double getX() {
        return x;
    }

    public Double getY() {
        return y;
    }
}
