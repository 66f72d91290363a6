/*
 * Stand-in for io.agora.rtc.video.VideoCanvas of the Agora RTC Android SDK 3.x: the view a local
 * or remote video is drawn in, kept in the SDK's public fields.
 */
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {

    public static final int RENDER_MODE_FIT = 2;

    public View view;
    public int renderMode;
    public int uid;
    public int mirrorMode;

    public VideoCanvas(View view, int renderMode, int uid, int mirrorMode) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
        this.mirrorMode = mirrorMode;
    }
}
