/*
 * Stand-in for com.herewhite.sdk.domain.PageState of the Herewhite (Netless) whiteboard Android SDK
 * 2.x: the current page's index in its directory and the number of pages there.
 */
package com.herewhite.sdk.domain;

public class PageState {

    private final int index;
    private final int length;

    public PageState(int index, int length) {
        this.index = index;
        this.length = length;
    }

    public int getIndex() {
        return index;
    }

    public int getLength() {
        return length;
    }
}
