package cn.edu.pellazo.aicfe.liveandroid.coach;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import cn.edu.pellazo.aicfe.liveandroid.AppTestBase;
import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.dialog.CallDialog;
import cn.edu.pellazo.aicfe.liveandroid.entity.CallEntity;
import cn.edu.pellazo.aicfe.liveandroid.entity.RtmMessageEntity;
import cn.edu.pellazo.aicfe.liveandroid.entity.ptr.ConfigBean;
import cn.edu.pellazo.aicfe.liveandroid.ui.agora.AgoraRtmManager;
import cn.edu.pellazo.aicfe.liveandroid.ui.lesson.LessonListActivity;
import cn.edu.pellazo.aicfe.liveandroid.ui.login.LoginUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.AVChatSoundPlayer;
import cn.edu.pellazo.aicfe.liveandroid.util.ClickUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.ModelParser;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;
import wendu.dsbridge.DWebView;

/**
 * The app logged in as teacher1 (1001) on its portal page; the other party, teacher2 (1002), is a second RTM client
 * whose callbacks are kept in {@link #heard}.
 */
abstract class CoachTestBase extends AppTestBase {
    protected Application app;
    protected RtmClient other;
    protected LessonListActivity lessons;
    /** The other party's callbacks: method name, then its arguments. */
    protected final List<Object[]> heard = Collections.synchronizedList(new ArrayList<>());
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void logInBothParties() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a device that has never called, and no click guard left over from another test
        setStatic(AgoraRtmManager.class, "rtmManager", null);
        clearClickGuards();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the device has a ringtone, one second long
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        boolean[] in = {false};
        LoginUtil.login(app, "teacher1", "pass1", new LoginUtil.LoginCallBack() {
            public void onLoginFailed(String msg) { fail(msg); }
            public void onLoginSuccess() { in[0] = true; }
            public void showLoginTips(ConfigBean bean) { fail("tips"); }
        });
        other = RtmClient.createInstance(app, "YOUR_AGORA_APP_ID", recorder(RtmClientListener.class));
        other.getRtmCallManager().setEventListener(recorder(RtmCallEventListener.class));
        other.login("token", "1002", null);
        waitFor(() -> in[0]);
        lessons = start(new Intent(app, LessonListActivity.class));
    }

    @After
    public void closeScreens() {
        for (int i = started.size() - 1; i >= 0; i--) started.get(i).close();
        AVChatSoundPlayer.instance().stop();
    }

    protected <T extends Activity> T start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
            started.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The portal's web view. */
    protected DWebView web() {
        return (DWebView) ((FrameLayout) lessons.findViewById(R.id.fl_container)).getChildAt(0);
    }

    /** The portal page calls the bridge, off the main thread as DSBridge does. */
    protected void page(Consumer<LessonListActivity.JsApi> call) throws InterruptedException {
        LessonListActivity.JsApi api = (LessonListActivity.JsApi) web().getJavascriptObject(null);
        Thread bridge = new Thread(() -> call.accept(api));
        bridge.start();
        bridge.join();
    }

    /** The page's "call this coach" (teacher2, area 黄岩 unless another county is given); returns what 1002 receives. */
    protected RemoteInvitation callCoach(int guideId, long countyId) throws InterruptedException {
        page(api -> api.toCoach("{\"id\":\"1002\",\"name\":\"李老师\",\"countyId\":" + countyId + ",\"guideId\":" + guideId + "}"));
        return (RemoteInvitation) waitHeard("onRemoteInvitationReceived")[0];
    }

    protected void answer(RemoteInvitation invitation, String response) {
        invitation.setResponse(response);
        if (response.equals("invitation_accept")) {
            other.getRtmCallManager().acceptRemoteInvitation(invitation, null);
        } else {
            other.getRtmCallManager().refuseRemoteInvitation(invitation, null);
        }
    }

    /** 1002 calls the app with the CallEntity JSON the app sends itself. */
    protected LocalInvitation callApp(String roomId, long callerCountyId) {
        LocalInvitation invitation = other.getRtmCallManager().createLocalInvitation("1001");
        invitation.setContent("{\"roomId\":\"" + roomId + "\",\"callUser\":{\"id\":\"1002\",\"realname\":\"李老师\",\"countyId\":"
                + callerCountyId + "},\"receiveUser\":{\"id\":\"1001\",\"realname\":\"张老师\",\"countyId\":2809},"
                + "\"duration\":-1,\"guideId\":77}");
        other.getRtmCallManager().sendLocalInvitation(invitation, null);
        return invitation;
    }

    protected static String roomOf(RemoteInvitation invitation) {
        return ModelParser.toObject(invitation.getContent(), CallEntity.class).getRoomId();
    }

    protected static CallDialog waitCallDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CallDialog && ShadowDialog.getLatestDialog().isShowing());
        return (CallDialog) ShadowDialog.getLatestDialog();
    }

    protected static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString();
    }

    protected static boolean ringing() throws Exception {
        Field player = AVChatSoundPlayer.class.getDeclaredField("player");
        player.setAccessible(true);
        return player.get(AVChatSoundPlayer.instance()) != null;
    }

    protected Object[] heard(String method) {
        synchronized (heard) {
            for (Object[] call : heard) {
                if (call[0].equals(method)) return (Object[]) call[1];
            }
        }
        return null;
    }

    protected Object[] waitHeard(String method) {
        Object[][] args = {null};
        waitFor(() -> (args[0] = heard(method)) != null);
        return args[0];
    }

    /** The first room or peer message of this type that 1002 received from the app. */
    protected RtmMessageEntity waitMessage(int type) {
        RtmMessageEntity[] found = {null};
        waitFor(() -> {
            synchronized (heard) {
                for (Object[] call : heard) {
                    if (!call[0].equals("onMessageReceived")) continue;
                    RtmMessageEntity msg = ModelParser.toObject(((RtmMessage) ((Object[]) call[1])[0]).getText(), RtmMessageEntity.class);
                    if (msg.getMsgType() == type) found[0] = msg;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A listener of the other party's client that keeps every call in {@link #heard}. */
    @SuppressWarnings("unchecked")
    protected <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) return method.invoke(heard, args);
            heard.add(new Object[]{method.getName(), args});
            return null;
        });
    }

    protected static void clearClickGuards() throws Exception {
        Field map = ClickUtil.class.getDeclaredField("mapLastTime");
        map.setAccessible(true);
        ((Map<?, ?>) map.get(null)).clear();
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
