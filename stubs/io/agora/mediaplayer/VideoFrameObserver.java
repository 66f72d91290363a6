/*
 * Stand-in for io.agora.mediaplayer.VideoFrameObserver of the Agora Media Player Kit 1.x. This
 * stand-in player decodes nothing, so it never calls onFrame.
 */
package io.agora.mediaplayer;

import io.agora.mediaplayer.data.VideoFrame;

public interface VideoFrameObserver {

    void onFrame(VideoFrame videoFrame);
}
