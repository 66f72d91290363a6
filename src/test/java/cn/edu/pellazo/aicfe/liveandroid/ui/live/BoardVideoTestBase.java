package cn.edu.pellazo.aicfe.liveandroid.ui.live;

import static org.junit.Assert.assertNotNull;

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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.edu.pellazo.aicfe.liveandroid.AppTestBase;
import cn.edu.pellazo.aicfe.liveandroid.entity.LessonInfo;
import cn.edu.pellazo.aicfe.liveandroid.entity.RtmMessageEntity;
import cn.edu.pellazo.aicfe.liveandroid.entity.UserInfo;
import cn.edu.pellazo.aicfe.liveandroid.entity.ptr.ConfigBean;
import cn.edu.pellazo.aicfe.liveandroid.ui.login.LoginUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.ClickUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.ModelParser;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.ss.ScreenSharingClient;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;

/**
 * Enters a lesson room as the app does (login, LiveIntent, the screen with LiveIntent's extras) and plays the other
 * party in its RTM channel; the screens started are destroyed after each test.
 */
abstract class BoardVideoTestBase extends AppTestBase {
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void resetDevices() throws Exception {
        Field times = ClickUtil.class.getDeclaredField("mapLastTime");
        times.setAccessible(true);
        ((Map<?, ?>) times.get(null)).clear();
        RtcEngine.destroy();
        ScreenSharingClient.getInstance().stop(RuntimeEnvironment.getApplication());
    }

    @After
    public void destroyScreens() {
        for (ActivityController<?> c : started) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    static void login(String user, String password) {
        boolean[] in = new boolean[1];
        LoginUtil.login(RuntimeEnvironment.getApplication(), user, password, new LoginUtil.LoginCallBack() {
            public void onLoginFailed(String msg) { throw new AssertionError(msg); }
            public void onLoginSuccess() { in[0] = true; }
            public void showLoginTips(ConfigBean bean) { throw new AssertionError("tips"); }
        });
        waitFor(() -> in[0]);
    }

    /** Resolves the lesson through LiveIntent and starts the screen with the extras its startActivity puts. */
    <T extends Activity> ActivityController<T> enter(Class<T> screen, String code) {
        Object[] room = new Object[2];
        new LiveIntent(new LiveIntent.Callback() {
            public void onSuccess(UserInfo userInfo, LessonInfo lessonInfo) { room[0] = userInfo; room[1] = lessonInfo; }
            public void onFailed(int code, String message) { throw new AssertionError(code + message); }
        }).checkKickOut(code);
        waitFor(() -> room[0] != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("user_info", (UserInfo) room[0]);
        intent.putExtra("lesson_info", (LessonInfo) room[1]);
        if (screen == LiveActivity.class) {
            intent.putExtra("is_check", false);
            intent.putExtra("check_id", -1);
        }
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        return controller;
    }

    /** Runs the main looper while the clock moves on by ms, letting network and RTM answers in. */
    static void run(long ms) {
        for (long t = 0; t < ms; t += 100) {
            idleFor(100);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void until(java.util.function.BooleanSupplier condition) {
        waitFor(() -> {
            idleFor(100);
            return condition.getAsBoolean();
        });
    }

    static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The shown dialog that has the view, waiting for it. */
    static Dialog dialogWith(int viewId) {
        Dialog[] found = new Dialog[1];
        until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                View v = d.findViewById(viewId);
                if (d.isShowing() && v != null && v.getVisibility() == View.VISIBLE) found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Another member of the lesson's RTM channel, with its own client of the RTM stand-in. */
    static class Peer {
        final UserInfo user = new UserInfo();
        final List<RtmMessageEntity> received = new CopyOnWriteArrayList<>();
        final RtmChannel channel;
        final RtmClient client;

        Peer(String userId, int uid, int roomRole, String channelId) throws Exception {
            user.setId(userId);
            user.setUid(uid);
            user.setRoomRole(roomRole);
            client = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "app", new io.agora.rtm.RtmClientListener() {
                public void onConnectionStateChanged(int state, int reason) { }
                public void onMessageReceived(RtmMessage message, String peerId) { }
                public void onTokenExpired() { }
                public void onPeersOnlineStatusChanged(Map<String, Integer> status) { }
                public void onFileMessageReceivedFromPeer(io.agora.rtm.RtmFileMessage m, String p) { }
                public void onImageMessageReceivedFromPeer(io.agora.rtm.RtmImageMessage m, String p) { }
                public void onMediaDownloadingProgress(io.agora.rtm.RtmMediaOperationProgress p, long id) { }
                public void onMediaUploadingProgress(io.agora.rtm.RtmMediaOperationProgress p, long id) { }
            });
            boolean[] joined = new boolean[1];
            client.login("token", userId, done(() -> { }));
            channel = client.createChannel(channelId, new io.agora.rtm.RtmChannelListener() {
                public void onMemberCountUpdated(int count) { }
                public void onAttributesUpdated(List<io.agora.rtm.RtmChannelAttribute> attributes) { }
                public void onMessageReceived(RtmMessage message, RtmChannelMember from) {
                    received.add(ModelParser.toObject(message.getText(), RtmMessageEntity.class));
                }
                public void onImageMessageReceived(io.agora.rtm.RtmImageMessage m, RtmChannelMember from) { }
                public void onFileMessageReceived(io.agora.rtm.RtmFileMessage m, RtmChannelMember from) { }
                public void onMemberJoined(RtmChannelMember member) { }
                public void onMemberLeft(RtmChannelMember member) { }
            });
            channel.join(done(() -> joined[0] = true));
            waitFor(() -> joined[0]);
        }

        void send(RtmMessageEntity message) {
            RtmMessage m = client.createMessage();
            m.setText(ModelParser.toJson(message));
            channel.sendMessage(m, new SendMessageOptions(), done(() -> { }));
        }

        void send(int type) {
            send(new RtmMessageEntity(user, type));
        }

        /** The message of that type received last, waiting for it. */
        RtmMessageEntity awaitMessage(int type) {
            RtmMessageEntity[] m = new RtmMessageEntity[1];
            until(() -> {
                for (RtmMessageEntity e : received) if (e.getMsgType() == type) m[0] = e;
                return m[0] != null;
            });
            return m[0];
        }

        List<String> members() {
            List<String> ids = new ArrayList<>();
            boolean[] done = new boolean[1];
            channel.getMembers(new ResultCallback<List<RtmChannelMember>>() {
                public void onSuccess(List<RtmChannelMember> list) {
                    for (RtmChannelMember member : list) ids.add(member.getUserId());
                    done[0] = true;
                }
                public void onFailure(ErrorInfo errorInfo) { throw new AssertionError(errorInfo.getErrorDescription()); }
            });
            waitFor(() -> done[0]);
            return ids;
        }

        private static ResultCallback<Void> done(Runnable then) {
            return new ResultCallback<Void>() {
                public void onSuccess(Void v) { then.run(); }
                public void onFailure(ErrorInfo errorInfo) { throw new AssertionError(errorInfo.getErrorDescription()); }
            };
        }
    }

    static <T> T notNull(T value) {
        assertNotNull(value);
        return value;
    }
}
