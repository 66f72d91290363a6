/*
 * Stand-in for io.agora.mediaplayer.Constants of the Agora Media Player Kit 1.x: the states and
 * errors this stand-in player reports, as named in the kit, and the types the observer names.
 */
package io.agora.mediaplayer;

public class Constants {

    public enum MediaPlayerState {
        PLAYER_STATE_IDLE,
        PLAYER_STATE_OPENING,
        PLAYER_STATE_OPEN_COMPLETED,
        PLAYER_STATE_PLAYING,
        PLAYER_STATE_STOPPED,
        PLAYER_STATE_FAILED
    }

    public enum MediaPlayerError {
        PLAYER_ERROR_NONE(0),
        PLAYER_ERROR_INVALID_ARGUMENTS(-1),
        PLAYER_ERROR_INVALID_STATE(-9),
        PLAYER_ERROR_URL_NOT_FOUND(-10);

        final int value;

        MediaPlayerError(int value) {
            this.value = value;
        }
    }

    /**
     * Named by MediaPlayerObserver.onMetaData; this player has no metadata.
     */
    public enum MediaPlayerMetadataType {
    }

    /**
     * Named by MediaPlayerObserver.onPreloadEvent; this player preloads nothing.
     */
    public enum MediaPlayerPreloadEvent {
    }

    /**
     * Named by MediaPlayerObserver.onPlayerEvent; this player reports no such event.
     */
    public enum MediaPlayerEvent {
    }
}
