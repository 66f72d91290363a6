/*
 * A progress notification for the APK download: initNotification posts it at 0%, updateNotification
 * moves its progress bar, cancel removes it. One notification is kept per id.
 */
package cn.edu.pellazo.aicfe.liveandroid.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.SparseArray;

public class NotificationUtil {

    private static final String CHANNEL_ID = "download";

    /**
     * Set only by initNotification, and shared by every id. Until it has run once,
     * updateNotification does nothing and cancel only drops the stored builder.
     */
    private static NotificationManager manager;
    /**
     * Keyed by notification id. updateNotification reuses the stored builder, so the title, icon
     * and ongoing flag stay while only the progress and text change. Calling initNotification
     * again for an id replaces its builder and starts again at 0%.
     */
    private static final SparseArray<Notification.Builder> builders = new SparseArray<>();

    public static void initNotification(Context context, int id) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From Android O (API 26) a builder needs a channel, and the channel must exist before
        // notify. Low importance posts the progress without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载",
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle("正在下载新版本")
                .setOngoing(true)
                .setProgress(100, 0, false);
        builders.put(id, builder);
        manager.notify(id, builder.build());
    }

    public static void updateNotification(int id, int progress) {
        Notification.Builder builder = builders.get(id);
        if (manager != null && builder != null) {
            // Progress is read against the maximum of 100 set at init, so 42 fills 42% of the bar
            // and shows "42%".
            builder.setProgress(100, progress, false).setContentText(progress + "%");
            manager.notify(id, builder.build());
        }
    }

    public static void cancel(int id) {
        if (manager != null) {
            manager.cancel(id);
        }
        // Runs even when manager is null, so the id's builder is always forgotten.
        builders.remove(id);
    }
}
