package cn.edu.pellazo.aicfe.liveandroid.lesson;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.edu.pellazo.aicfe.liveandroid.AppTestBase;
import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.base.AppManager;
import cn.edu.pellazo.aicfe.liveandroid.ui.lesson.LessonListActivity;
import cn.edu.pellazo.aicfe.liveandroid.ui.lesson.LessonListManager;
import cn.edu.pellazo.aicfe.liveandroid.util.ClickUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.VersionUtil;
import wendu.dsbridge.DWebView;

/**
 * A user logged in through the app's own chain, the portal started as the login screen starts it. The app's static
 * state the tests rely on (repeat guards, update dialogs, study-time manager, activity stack) is reset before each.
 */
abstract class PortalTestBase extends AppTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void destroyScreens() {
        for (ActivityController<?> c : started) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        shadowIdle();
    }

    /** The portal: the root when intent is null (as after login), else the page the intent names. */
    protected ActivityController<LessonListActivity> startPortal(Intent intent) {
        ActivityController<LessonListActivity> c = intent == null ? Robolectric.buildActivity(LessonListActivity.class)
                : Robolectric.buildActivity(LessonListActivity.class, intent);
        started.add(c);
        return c.setup();
    }

    protected static DWebView webView(LessonListActivity activity) {
        return (DWebView) ((ViewGroup) activity.findViewById(R.id.fl_container)).getChildAt(0);
    }

    protected static LessonListActivity.JsApi bridge(LessonListActivity activity) {
        return (LessonListActivity.JsApi) webView(activity).getJavascriptObject(null);
    }

    /** Calls into the bridge as the page does: on the WebView's bridge thread. */
    protected static void fromPage(Runnable call) throws InterruptedException {
        Thread t = new Thread(call, "JavaBridge");
        t.start();
        t.join();
        shadowIdle();
    }

    /** The handlers the app called on the page, each as "name json". */
    protected static List<String> handlerCalls(DWebView webView) {
        List<String> out = new ArrayList<>();
        for (DWebView.HandlerCall call : webView.getHandlerCalls()) {
            out.add(call.method + (call.args.length > 0 ? " " + call.args[0] : ""));
        }
        return out;
    }

    protected static void shadowIdle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
