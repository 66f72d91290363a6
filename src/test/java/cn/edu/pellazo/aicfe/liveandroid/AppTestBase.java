package cn.edu.pellazo.aicfe.liveandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import butterknife.internal.DebouncingOnClickListener;
import cn.edu.pellazo.aicfe.liveandroid.base.AppManager;
import cn.edu.pellazo.aicfe.liveandroid.entity.ptr.ConfigBean;
import cn.edu.pellazo.aicfe.liveandroid.ui.agora.AgoraRtmManager;
import cn.edu.pellazo.aicfe.liveandroid.ui.lesson.LessonListManager;
import cn.edu.pellazo.aicfe.liveandroid.ui.login.LoginUtil;
import cn.edu.pellazo.aicfe.liveandroid.ui.test.InternetModeEntity;
import cn.edu.pellazo.aicfe.liveandroid.util.ClickUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.VersionUtil;
import io.agora.rtm.RtmClient;

/**
 * Shared set-up of the job tests: one backend stand-in on 127.0.0.1 for the whole run, the app pointed at it through
 * its environment setting, and helpers that let the main looper and the network run.
 */
public abstract class AppTestBase {
    protected static BackendServer backend;

    static {
        // On a device Retrofit answers on the main thread; it takes the JVM under Robolectric for a server unless it
        // sees Android's VM name when its platform is first looked up.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppTestBase.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    @Before
    public void pointAppAtBackend() throws Exception {
        if (backend == null) {
            backend = BackendServer.start(0);
        }
        MyApplication.setInternetMode(environment());
        backend.resetRooms();
        RtmClient.reset();
        resetAppStatics();
    }

    /**
     * The app's singletons and static state live on across the tests of one JVM: repeat guards, click debouncing, update
     * dialogs of screens already gone, the RTM session, the screen stack and the study-time manager start afresh in each test.
     */
    private static void resetAppStatics() throws Exception {
        ((Map<?, ?>) staticField(ClickUtil.class, "mapLastTime").get(null)).clear();
        for (String dialog : new String[]{"versionDialog", "normalDialog", "progressDialog"}) {
            staticField(VersionUtil.class, dialog).set(null, null);
        }
        staticField(AgoraRtmManager.class, "rtmManager").set(null, null);
        // ButterKnife takes clicks again once the main looper has run; a test's looper is dropped before it does.
        staticField(DebouncingOnClickListener.class, "enabled").set(null, true);
        AppManager.getAppManager().finishAllActivity();
        LessonListManager.getInstance().destroy();
    }

    protected static Field staticField(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The stand-in's addresses as an environment of the app, as InternetModeActivity's list holds them. */
    protected static InternetModeEntity environment() {
        InternetModeEntity mode = new InternetModeEntity("stand-in", backend.getWebUrl(), backend.getApiUrl(),
                backend.getUcUrl(), backend.getAloneHssUrl());
        mode.setAgoraUrl(backend.getAgoraUrl());
        mode.setOssEndpoint(backend.getOssEndpoint());
        return mode;
    }

    /** Logs in through the app's own chain (token, user, base data, authority, RTM), as the login screen does. */
    protected static void login(String user, String password) {
        String[] result = new String[1];
        LoginUtil.login(RuntimeEnvironment.getApplication(), user, password, new LoginUtil.LoginCallBack() {
            public void onLoginFailed(String msg) { result[0] = msg; }
            public void onLoginSuccess() { result[0] = "ok"; }
            public void showLoginTips(ConfigBean bean) { result[0] = "tips"; }
        });
        waitFor(() -> result[0] != null);
        assertEquals("ok", result[0]);
    }

    /** Runs the main looper until the condition holds: network and RTM answers arrive on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + Duration.ofSeconds(15).toNanos();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Moves the main looper's clock on, running the delayed messages that fall due. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent waitForNextActivity(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** How many user actions of this kind the backend has logged for the user. */
    protected static long userLogs(String verb, String userId) {
        return backend.getRecords("users/log").stream().filter(r -> verb.equals(r.get("verb").getAsString())
                && userId.equals(r.get("userId").getAsString())).count();
    }

    /** Whether the toast was shown: a late answer may show another one after it. */
    protected static boolean toastShown(String text) {
        return ShadowToast.showedToast(text);
    }

    /** The latest showing dialog of this type, or null: a late answer may show another dialog after it. */
    protected static <T extends Dialog> T showing(Class<T> type) {
        T found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (type.isInstance(dialog) && dialog.isShowing()) found = type.cast(dialog);
        return found;
    }

    /** Waits for a dialog of this type to show and returns it. */
    protected static <T extends Dialog> T waitForDialog(Class<T> type) {
        waitFor(() -> showing(type) != null);
        return showing(type);
    }
}
