/*
 * Stand-in for io.agora.mediaplayer.data.VideoFrame of the Agora Media Player Kit 1.x: a decoded
 * frame; the app only names the type.
 */
package io.agora.mediaplayer.data;

public class VideoFrame {
}
