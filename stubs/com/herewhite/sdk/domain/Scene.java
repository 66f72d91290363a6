/*
 * Stand-in for com.herewhite.sdk.domain.Scene of the Herewhite (Netless) whiteboard Android SDK
 * 2.x: one page of a scene directory.
 */
package com.herewhite.sdk.domain;

public class Scene {

    private final String name;

    public Scene(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
