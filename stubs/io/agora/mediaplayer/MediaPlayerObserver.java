/*
 * Stand-in for io.agora.mediaplayer.MediaPlayerObserver of the Agora Media Player Kit 1.x. This
 * stand-in player calls only onPlayerStateChanged, on the main thread.
 */
package io.agora.mediaplayer;

public interface MediaPlayerObserver {

    void onPlayerStateChanged(Constants.MediaPlayerState state, Constants.MediaPlayerError error);

    void onMetaData(Constants.MediaPlayerMetadataType type, byte[] data);

    void onPlayBufferUpdated(long playCachedBuffer);

    void onPreloadEvent(String src, Constants.MediaPlayerPreloadEvent event);

    void onPlayerEvent(Constants.MediaPlayerEvent event);

    void onPositionChanged(long position);
}
