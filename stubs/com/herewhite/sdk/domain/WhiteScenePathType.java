/*
 * Stand-in for com.herewhite.sdk.domain.WhiteScenePathType of the Herewhite (Netless) whiteboard
 * Android SDK 2.x: what a path names: nothing, a scene (page) or a directory of scenes.
 */
package com.herewhite.sdk.domain;

public enum WhiteScenePathType {
    Empty,
    Page,
    Dir
}
