/*
 * Base class for tests of the live screens. It resolves a lesson through LiveIntent, starts the
 * target screen through Robolectric and keeps each controller so it can be torn down after the
 * test. run and until advance the main looper's clock in 100 ms steps, while until also polls a
 * condition. fragment, field and clickInDialog reach into screens and dialogs. Peer is a second
 * RTM client that joins channel L101, collects the messages it receives as parsed entities, sends
 * messages of its own and lists the members.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import cn.edu.pellazo.aicfe.liveandroid.AppTestBase;
import cn.edu.pellazo.aicfe.liveandroid.entity.LessonInfo;
import cn.edu.pellazo.aicfe.liveandroid.entity.RtmMessageEntity;
import cn.edu.pellazo.aicfe.liveandroid.entity.UserInfo;
import cn.edu.pellazo.aicfe.liveandroid.util.ModelParser;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.ss.ScreenSharingClient;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;

/**
 * Enters lesson L101 as the app does (login, LiveIntent, the screen with the extras its startActivity puts) and plays
 * the other parties in its RTM channel. Each test starts from a fresh room, engine and screen share, and ends with
 * its screens destroyed.
 */
abstract class BoardVideoTestBase extends AppTestBase {
    /**
     * Every controller built by enter, in order, so destroyScreens can reach all of them.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void freshRoom() {
        // The engine and the screen sharing client are reached statically, so they are reset
        // before each test instead of carrying over from the one before.
        RtcEngine.destroy();
        ScreenSharingClient.getInstance().stop(RuntimeEnvironment.getApplication());
    }

    @After
    public void destroyScreens() {
        // Screens a test already destroyed are skipped, so their lifecycle is not driven a second
        // time.
        for (ActivityController<?> c : started) if (!c.get().isDestroyed()) c.pause().stop().destroy();
    }

    <T extends Activity> ActivityController<T> enter(Class<T> screen, String code) {
        // The callback fills the user in slot 0 and the lesson in slot 1; the test waits on slot 0
        // before building the intent.
        Object[] room = new Object[2];
        new LiveIntent(new LiveIntent.Callback() {
            public void onSuccess(UserInfo userInfo, LessonInfo lessonInfo) { room[0] = userInfo; room[1] = lessonInfo; }
            public void onFailed(int code, String message) { throw new AssertionError(code + message); }
        }).checkKickOut(code);
        waitFor(() -> room[0] != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("user_info", (UserInfo) room[0]).putExtra("lesson_info", (LessonInfo) room[1]);
        // LiveActivity also needs these two extras, set to their "no check" values.
        if (screen == LiveActivity.class) intent.putExtra("is_check", false).putExtra("check_id", -1);
        // setup moves the screen through create, start and resume before it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        return controller;
    }

    /** Runs the main looper while its clock moves on by ms, letting network and RTM answers in. */
    static void run(long ms) {
        // The clock moves in whole 100 ms steps, so run(150) idles twice, for 200 ms. The short
        // real-time park gives network and RTM threads time to post their answers.
        for (long t = 0; t < ms; t += 100) {
            idleFor(100);
            LockSupport.parkNanos(5_000_000);
        }
    }

    static void until(BooleanSupplier condition) {
        // Each poll first advances the looper by 100 ms, so work that the condition depends on can
        // run between checks.
        waitFor(() -> {
            idleFor(100);
            return condition.getAsBoolean();
        });
    }

    static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        // The first fragment of the requested type is returned; if there is none, an
        // AssertionError naming the type fails the test.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getSimpleName());
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField only sees fields declared on the object's own runtime class, so a field
        // inherited from a superclass throws NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Clicks the view in the dialog that shows it, once there is one. */
    static void clickInDialog(int viewId) {
        View[] found = new View[1];
        until(() -> {
            // All shown dialogs are scanned on each poll, and the last visible match is the view
            // that gets clicked.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                View v = d.findViewById(viewId);
                if (v != null && v.isShown()) found[0] = v;
            }
            return found[0] != null;
        });
        found[0].performClick();
    }

    /** Another member of the channel, on its own client of the RTM stand-in. */
    static class Peer {
        final UserInfo user = new UserInfo();
        /**
         * Filled from the RTM callback thread while the test thread reads it, hence a
         * copy-on-write list.
         */
        final List<RtmMessageEntity> received = new CopyOnWriteArrayList<>();
        final RtmClient client;
        final RtmChannel channel;

        Peer(String userId, int uid, int roomRole) throws Exception {
            user.setId(userId);
            user.setUid(uid);
            user.setRoomRole(roomRole);
            // Every client event is answered with null and otherwise ignored.
            client = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "app", listener(RtmClientListener.class,
                    (p, m, a) -> null));
            client.login("token", userId, done(() -> { }));
            channel = client.createChannel("L101", listener(RtmChannelListener.class, (p, m, a) -> {
                if (m.getName().equals("onMessageReceived")) {
                    // Only channel messages are kept, each parsed from its JSON text into an
                    // entity.
                    received.add(ModelParser.toObject(((RtmMessage) a[0]).getText(), RtmMessageEntity.class));
                }
                return null;
            }));
            boolean[] joined = new boolean[1];
            channel.join(done(() -> joined[0] = true));
            // The constructor returns only once the channel join has succeeded, so the peer can
            // receive messages as soon as it exists.
            waitFor(() -> joined[0]);
        }

        void send(RtmMessageEntity message) {
            RtmMessage m = client.createMessage();
            m.setText(ModelParser.toJson(message));
            // The message is the entity in JSON; a send failure throws from the callback.
            channel.sendMessage(m, new SendMessageOptions(), done(() -> { }));
        }

        void send(int type) {
            send(new RtmMessageEntity(user, type));
        }

        void awaitMessage(int type) {
            // Waits until any message of the given type has arrived, including ones that came in
            // before the call.
            until(() -> received.stream().anyMatch(e -> e.getMsgType() == type));
        }

        List<String> members() {
            // The callback fills the list on another thread, and the method blocks until it has
            // run; a failure throws there.
            List<String> ids = new CopyOnWriteArrayList<>();
            boolean[] done = new boolean[1];
            channel.getMembers(new ResultCallback<List<RtmChannelMember>>() {
                public void onSuccess(List<RtmChannelMember> list) {
                    for (RtmChannelMember member : list) ids.add(member.getUserId());
                    done[0] = true;
                }
                public void onFailure(ErrorInfo e) { throw new AssertionError(e.getErrorDescription()); }
            });
            waitFor(() -> done[0]);
            return ids;
        }

        /**
         * A callback that runs then on success and throws on failure.
         */
        private static ResultCallback<Void> done(Runnable then) {
            return new ResultCallback<Void>() {
                public void onSuccess(Void v) { then.run(); }
                public void onFailure(ErrorInfo e) { throw new AssertionError(e.getErrorDescription()); }
            };
        }

        /** A listener whose calls go to the handler; Object's own methods act on identity. */
        private static <T> T listener(Class<T> type, InvocationHandler calls) {
            // Object's methods are answered here because equals and hashCode return primitives,
            // and a null from the handler would make the proxy throw. toString returns the
            // interface's simple name.
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) ->
                    m.getDeclaringClass() != Object.class ? calls.invoke(p, m, a)
                            : m.getName().equals("equals") ? (Object) (p == a[0])
                            : m.getName().equals("hashCode") ? (Object) System.identityHashCode(p) : type.getSimpleName()));
        }
    }
}
