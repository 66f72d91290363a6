/*
 * Transcoding settings of a mixed cloud recording: canvas size, bitrate, frame rate, background,
 * layout and the region layout list.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.agora;

import java.util.List;

/**
 * Only setters exist, so values are written here and leave the app only as the serialized body;
 * the field names are therefore the JSON keys that get sent.
 */
public class TranscodingConfigBody {

    private int width;
    private int height;
    private int bitrate;
    private int fps;
    private int mixedVideoLayout;
    private String backgroundColor;
    private String maxResolutionUid;
    /**
     * Each LayoutConfig places one uid using ratios of the canvas set by width and height. For
     * example, a region of width 0.5 on a canvas 640 wide spans 320.
     */
    private List<LayoutConfig> layoutConfig;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setMixedVideoLayout(int mixedVideoLayout) {
        this.mixedVideoLayout = mixedVideoLayout;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setMaxResolutionUid(String maxResolutionUid) {
        this.maxResolutionUid = maxResolutionUid;
    }

    public void setLayoutConfig(List<LayoutConfig> layoutConfig) {
        this.layoutConfig = layoutConfig;
    }
}
