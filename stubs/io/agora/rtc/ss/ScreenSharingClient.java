/*
 * Stand-in for io.agora.rtc.ss.ScreenSharingClient, the screen-sharing library of Agora's samples
 * (RTC SDK 3.x): there is no screen to capture here. It keeps the session it is given, and once
 * start has put the screen into the channel it reports code 4 to onError (the code the app takes
 * as "sharing runs"), on a background thread as the library's binder thread does. stop reports
 * nothing; the token never expires here.
 */
package io.agora.rtc.ss;

import android.content.Context;

import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScreenSharingClient {

    private static final int SHARING_STARTED = 4;

    private static final ExecutorService CALLBACK_THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "agora-screen-sharing");
        thread.setDaemon(true);
        return thread;
    });

    private static ScreenSharingClient instance;

    private IStateListener listener;
    private boolean sharing;
    private String appId;
    private String token;
    private String channelName;
    private int uid;
    private VideoEncoderConfiguration configuration;

    private ScreenSharingClient() {
    }

    public static synchronized ScreenSharingClient getInstance() {
        if (instance == null) {
            instance = new ScreenSharingClient();
        }
        return instance;
    }

    public synchronized void setListener(IStateListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing while a session runs.
     */
    public synchronized void start(Context context, String appId, String token, String channelName, int uid,
                                   VideoEncoderConfiguration configuration) {
        if (sharing) {
            return;
        }
        sharing = true;
        this.appId = appId;
        this.token = token;
        this.channelName = channelName;
        this.uid = uid;
        this.configuration = configuration;
        CALLBACK_THREAD.execute(() -> {
            IStateListener l;
            synchronized (ScreenSharingClient.this) {
                if (!sharing) {
                    return;
                }
                l = listener;
            }
            if (l != null) {
                l.onError(SHARING_STARTED);
            }
        });
    }

    public synchronized void stop(Context context) {
        sharing = false;
        token = null;
        channelName = null;
        uid = 0;
        configuration = null;
    }

    public synchronized void renewToken(String token) {
        if (sharing) {
            this.token = token;
        }
    }

    public interface IStateListener {

        void onError(int error);

        void onTokenWillExpire();
    }
}
