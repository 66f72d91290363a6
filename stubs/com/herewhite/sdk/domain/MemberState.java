/*
 * Stand-in for com.herewhite.sdk.domain.MemberState of the Herewhite (Netless) whiteboard Android
 * SDK 2.x: the drawing tool of the local member. Fields left unset (null) do not change the
 * room's tool when the state is given to Room.setMemberState.
 */
package com.herewhite.sdk.domain;

public class MemberState {

    private String currentApplianceName;
    private int[] strokeColor;
    private Double strokeWidth;
    private Double textSize;

    public String getCurrentApplianceName() {
        return currentApplianceName;
    }

    public void setCurrentApplianceName(String currentApplianceName) {
        this.currentApplianceName = currentApplianceName;
    }

    public int[] getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int[] strokeColor) {
        this.strokeColor = strokeColor;
    }

    public Double getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(double strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public Double getTextSize() {
        return textSize;
    }

    public void setTextSize(double textSize) {
        this.textSize = textSize;
    }
}
