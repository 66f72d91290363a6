/*
 * Plays the ring of a coaching call in a loop until stop. The sound is the device's default
 * ringtone; a device without one (or a player that cannot open it) stays silent.
 */
package cn.edu.pellazo.aicfe.liveandroid.util;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import cn.edu.pellazo.aicfe.liveandroid.MyApplication;

public class AVChatSoundPlayer {

    public enum RingerTypeEnum {
        /**
         * 来电/呼叫铃声
         */
        RING(RingtoneManager.TYPE_RINGTONE);

        private final int ringtoneType;

        RingerTypeEnum(int ringtoneType) {
            this.ringtoneType = ringtoneType;
        }
    }

    private static AVChatSoundPlayer instance;
    private MediaPlayer player;

    public static synchronized AVChatSoundPlayer instance() {
        if (instance == null) {
            instance = new AVChatSoundPlayer();
        }
        return instance;
    }

    /**
     * Starts the ring over, replacing one that already plays.
     */
    public synchronized void play(RingerTypeEnum type) {
        stop();
        try {
            Uri uri = RingtoneManager.getDefaultUri(type.ringtoneType);
            player = new MediaPlayer();
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            player.setDataSource(MyApplication.getContext(), uri);
            player.setLooping(true);
            player.prepare();
            player.start();
        } catch (Exception e) {
            LogUtil.e("AVChatSoundPlayer play failed: " + e);
            stop();
        }
    }

    public synchronized void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
