/*
 * Stand-in for io.agora.mediaplayer.AgoraMediaPlayerKit of the Agora Media Player Kit 1.x: a player
 * with no decoder or network. It keeps the view, render mode and source it is given and walks the
 * kit's states, reporting each change to its observers on the main thread: open goes OPENING then
 * OPEN_COMPLETED, or FAILED (PLAYER_ERROR_INVALID_ARGUMENTS) for an empty source; play goes
 * PLAYING from OPEN_COMPLETED; stop goes STOPPED. open is refused (PLAYER_ERROR_INVALID_STATE)
 * unless the player is idle, stopped or failed. Nothing is reported after destroy. The streams'
 * server is played by two static calls: setOnAir(src, false) takes a source off the air (opening
 * it then fails with PLAYER_ERROR_URL_NOT_FOUND) and getOpenCount(src) tells how often any player
 * of the process opened it.
 */
package io.agora.mediaplayer;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AgoraMediaPlayerKit {

    private static final Set<String> OFF_AIR = ConcurrentHashMap.newKeySet();
    private static final Map<String, Integer> OPEN_COUNTS = new ConcurrentHashMap<>();

    private final Handler mainHandler;
    private final List<MediaPlayerObserver> playerObservers = new CopyOnWriteArrayList<>();
    private final List<VideoFrameObserver> videoFrameObservers = new CopyOnWriteArrayList<>();
    private Constants.MediaPlayerState state = Constants.MediaPlayerState.PLAYER_STATE_IDLE;
    private volatile boolean destroyed;
    private String logFile;
    private View view;
    private int renderMode;
    private String src;
    private long startPos;

    public AgoraMediaPlayerKit(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public int setLogFile(String filePath) {
        logFile = filePath;
        return 0;
    }

    public void registerPlayerObserver(MediaPlayerObserver observer) {
        playerObservers.add(observer);
    }

    public void unregisterPlayerObserver(MediaPlayerObserver observer) {
        playerObservers.remove(observer);
    }

    public int registerVideoFrameObserver(VideoFrameObserver observer) {
        videoFrameObservers.add(observer);
        return 0;
    }

    public void unregisterVideoFrameObserver(VideoFrameObserver observer) {
        videoFrameObservers.remove(observer);
    }

    public synchronized int setView(View view) {
        this.view = view;
        return 0;
    }

    public synchronized int setRenderMode(int renderMode) {
        this.renderMode = renderMode;
        return 0;
    }

    public static void setOnAir(String src, boolean onAir) {
        if (onAir) {
            OFF_AIR.remove(src);
        } else {
            OFF_AIR.add(src);
        }
    }

    public static int getOpenCount(String src) {
        return OPEN_COUNTS.getOrDefault(src, 0);
    }

    public synchronized int open(String src, long startPos) {
        if (src != null) {
            OPEN_COUNTS.merge(src, 1, Integer::sum);
        }
        if (state != Constants.MediaPlayerState.PLAYER_STATE_IDLE
                && state != Constants.MediaPlayerState.PLAYER_STATE_STOPPED
                && state != Constants.MediaPlayerState.PLAYER_STATE_FAILED) {
            return Constants.MediaPlayerError.PLAYER_ERROR_INVALID_STATE.value;
        }
        this.src = src;
        this.startPos = startPos;
        changeState(Constants.MediaPlayerState.PLAYER_STATE_OPENING, Constants.MediaPlayerError.PLAYER_ERROR_NONE);
        if (src == null || src.isEmpty()) {
            changeState(Constants.MediaPlayerState.PLAYER_STATE_FAILED, Constants.MediaPlayerError.PLAYER_ERROR_INVALID_ARGUMENTS);
        } else if (OFF_AIR.contains(src)) {
            changeState(Constants.MediaPlayerState.PLAYER_STATE_FAILED, Constants.MediaPlayerError.PLAYER_ERROR_URL_NOT_FOUND);
        } else {
            changeState(Constants.MediaPlayerState.PLAYER_STATE_OPEN_COMPLETED, Constants.MediaPlayerError.PLAYER_ERROR_NONE);
        }
        return 0;
    }

    public synchronized int play() {
        if (state != Constants.MediaPlayerState.PLAYER_STATE_OPEN_COMPLETED) {
            return Constants.MediaPlayerError.PLAYER_ERROR_INVALID_STATE.value;
        }
        changeState(Constants.MediaPlayerState.PLAYER_STATE_PLAYING, Constants.MediaPlayerError.PLAYER_ERROR_NONE);
        return 0;
    }

    public synchronized int stop() {
        if (state != Constants.MediaPlayerState.PLAYER_STATE_IDLE && state != Constants.MediaPlayerState.PLAYER_STATE_STOPPED) {
            changeState(Constants.MediaPlayerState.PLAYER_STATE_STOPPED, Constants.MediaPlayerError.PLAYER_ERROR_NONE);
        }
        return 0;
    }

    public int destroy() {
        destroyed = true;
        return 0;
    }

    private void changeState(final Constants.MediaPlayerState newState, final Constants.MediaPlayerError error) {
        state = newState;
        mainHandler.post(() -> {
            if (destroyed) {
                return;
            }
            for (MediaPlayerObserver observer : playerObservers) {
                observer.onPlayerStateChanged(newState, error);
            }
        });
    }
}
