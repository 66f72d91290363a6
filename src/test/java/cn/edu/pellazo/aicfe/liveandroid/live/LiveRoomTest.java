/*
 * Runs the live classroom end to end under Robolectric. A test logs in, opens the portal and
 * enters a room by calling the portal page's bridge method on another thread. It then starts the
 * resulting activity itself, after passing its intent through a parcel. Other participants are
 * Peer objects, each with its own RTM client in the channel, whose received messages are parsed
 * into RtmMessageEntity for assertions. RTC events are fed straight into the handler the app
 * registered on RtcEngine. Every started screen is kept in screens and closed newest first after
 * each test, and ClickUtil's repeat guard is cleared before entering so a repeated entry is not
 * blocked.
 */
package cn.edu.pellazo.aicfe.liveandroid.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.edu.pellazo.aicfe.liveandroid.AppTestBase;
import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.dialog.LoadingDialog;
import cn.edu.pellazo.aicfe.liveandroid.entity.LiveChatEntity;
import cn.edu.pellazo.aicfe.liveandroid.entity.RtmMessageEntity;
import cn.edu.pellazo.aicfe.liveandroid.entity.UserInfo;
import cn.edu.pellazo.aicfe.liveandroid.entity.body.RoomRelationRecordBody;
import cn.edu.pellazo.aicfe.liveandroid.net.ServiceGenerator;
import cn.edu.pellazo.aicfe.liveandroid.net.api.LessonApi;
import cn.edu.pellazo.aicfe.liveandroid.ui.lesson.LessonListActivity;
import cn.edu.pellazo.aicfe.liveandroid.ui.live.LiveActivity;
import cn.edu.pellazo.aicfe.liveandroid.ui.live.LiveUtil;
import cn.edu.pellazo.aicfe.liveandroid.ui.live.LiveVideoActivity;
import cn.edu.pellazo.aicfe.liveandroid.util.ClickUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.ModelParser;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;
import wendu.dsbridge.DWebView;

/**
 * Live lessons entered from the portal's bridge, with the other people in the room played by RTM
 * clients of their own and the engine's callbacks called as the RTC engine would.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest extends AppTestBase {
    private static final String L101 = "{\"courseCode\":\"L101\"}", L103 = "{\"courseCode\":\"L103\"}";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Insertion order is kept so tearDown can close screens newest first.
     */
    private final Map<Activity, ActivityController<?>> screens = new java.util.LinkedHashMap<>();
    private ActivityController<LessonListActivity> portalScreen;
    private LessonListActivity portal;
    /**
     * The intent the portal last started for a room. returnToPortal delivers the room's result
     * against it.
     */
    private Intent started;
    /**
     * Created only after login, so its calls carry the logged-in session.
     */
    private LessonApi api;

    @Before
    public void setUp() throws Exception {
        // Camera, microphone and storage are granted up front, so the room's permission checks
        // return granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        List<ActivityController<?>> open = new java.util.ArrayList<>(screens.values());
        // Closing in reverse order shuts rooms and child screens before the portal that started
        // them.
        for (int i = open.size() - 1; i >= 0; i--) close(open.get(i));
    }

    @Test
    public void creatorEntersFromPortalAndEndsTheLessonForEveryone() throws Exception {
        loginAndOpenPortal("teacher1", "pass1");
        // The peer joins the channel before entry, so it receives everything the room sends.
        Peer p = new Peer("1002", "L103");
        LiveActivity la = enter("toLive", L103);
        assertEquals(1101, la.getMUser().getRoomRole());
        assertEquals("1001", la.getLessonInfo().getMainUser().getId());
        // The peer's relation record plus the entering user make two members.
        waitFor(() -> backend.getMemberCount("L103") == 2);
        until(() -> shown(R.id.tv_dialog_center) != null);
        assertEquals("课堂即将开始，请保持网络畅通。", text(shown(R.id.tv_dialog_center), R.id.tv_dialog_content));
        // The notice dialog has a single centre button, which dismisses it.
        shown(R.id.tv_dialog_center).findViewById(R.id.tv_dialog_center).performClick();
        click(la, R.id.tv_end);
        // Ending asks for confirmation in the dialog that holds cb_dialog_content. Its right
        // button confirms.
        shown(R.id.cb_dialog_content).findViewById(R.id.tv_dialog_right).performClick();
        p.await(115);
        // Each round moves the clock 1 s, because closing waits on backend answers. The room must
        // be finishing and the backend room must be CLOSED.
        waitFor(() -> { idleFor(1000); return la.isFinishing() && "CLOSED".equals(backend.getRoomStatus("L103")); });
        // Course L103 corresponds to lecture id 103 in the backend's status records.
        assertTrue(backend.getRecords("lecture/change/status/{id}").stream().anyMatch(r -> r.get("id").getAsString().equals("103")));
        waitFor(() -> "none".equals(backend.getMemberStatus("L103", la.getMUser().getUid())));
        Intent result = returnToPortal(la);
        assertTrue(result.getBooleanExtra("is_main_speaker", false));
        // On return the portal passes the course code to the page's saveLiveUrl and stops its time
        // loop.
        assertTrue(call("saveLiveUrl").contains("\"courseCode\":\"L103\""));
        assertTrue(call("manageTime").contains("\"status\":false"));
    }

    @Test
    public void roomShowsPeersSwapsTilesPushesOneAndReportsMembersEvery30s() throws Exception {
        loginAndOpenPortal("teacher1", "pass1");
        Peer p = new Peer("1002", "L101");
        LiveActivity la = enter("toLive", L101);
        // The engine events are given directly to the app's handler: the peer joins, then its
        // remote video state changes to 2.
        rtc().onUserJoined(p.user.getUid(), 0);
        rtc().onRemoteVideoStateChanged(p.user.getUid(), 2, 0, 0);
        RecyclerView list = la.findViewById(R.id.rv_video);
        until(() -> list.getChildCount() == 1 && "李老师".equals(text(list.getChildAt(0), R.id.tv_item_name)));
        // Clicking the tile swaps the peer into the main view. The main name becomes the peer's,
        // and the main frame holds exactly one video view.
        list.getChildAt(0).performClick();
        until(() -> "李老师".equals(text(la, R.id.tv_name)));
        assertEquals(1, ((FrameLayout) la.findViewById(R.id.rl_video).findViewById(R.id.fl_video)).getChildCount());
        assertEquals(View.VISIBLE, la.findViewById(R.id.iv_push).getVisibility());
        click(la, R.id.iv_push);
        // await returns the latest message of the type, so the uid check reads the message the
        // first push click just sent.
        assertEquals(p.user.getUid(), p.await(117).getPeerInfo().getUid());
        click(la, R.id.iv_push);
        p.await(119);
        p.send(134, null);
        until(() -> la.findViewById(R.id.iv_only_audio).getVisibility() == View.VISIBLE);
        click(la, R.id.tv_invite);
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The invite button copies the course code to the clipboard.
        assertEquals("L101", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(toastShown("课程码已复制到剪切板"));
        // Each round sets the backend count to 99 and then lets 30 s pass. The room's periodic
        // report must restore the count to 2 both times, so the report repeats rather than firing
        // once.
        for (int i = 0; i < 2; i++) {
            api.roomUpdateMember("L101", "99").execute();
            idleFor(30000);
            waitFor(() -> backend.getMemberCount("L101") == 2);
        }
    }

    @Test
    public void pushArrivingBeforeTheUsersDetailsShowsThemOnceTheDetailsCome() throws Exception {
        loginAndOpenPortal("teacher1", "pass1");
        Peer p = new Peer("1002", "L101");
        LiveActivity la = enter("toLive", L101);
        rtc().onRemoteVideoStateChanged(p.user.getUid(), 2, 0, 0);
        // a manager's push for the new tile, handled before its details lookup answers
        new Handler(Looper.getMainLooper()).post(() -> la.onReceiveMessage(new RtmMessageEntity(p.user, p.user, 117)));
        until(() -> "李老师".equals(text(la, R.id.tv_name)));
        assertEquals(View.GONE, la.findViewById(R.id.rv_video).getVisibility());
    }

    @Test
    public void mainSpeakerTogglesOwnMediaApprovesUpToFiveAndRefusesTheSixth() throws Exception {
        loginAndOpenPortal("teacher1", "pass1");
        Peer p = new Peer("1002", "L101");
        LiveActivity la = enter("toLive", L101);
        click(la, R.id.tv_audio);
        p.await(137);
        // Later log records are read past this index, so earlier actions are not counted.
        int logs = backend.getRecords("logUserAction").size();
        click(la, R.id.tv_video);
        p.await(133);
        waitFor(() -> backend.getRecords("logUserAction").stream().skip(logs)
                .anyMatch(r -> r.toString().contains("open_video")));
        // The peer's request is answered with a message naming the peer.
        p.send(124, la.getMUser());
        assertEquals(p.user.getUid(), p.await(126).getPeerInfo().getUid());
        rtc().onUserJoined(p.user.getUid(), 0);
        // Uids 201 to 204 join with audio state 2, which with the peer makes five remote speakers.
        // The peer's next request is then answered with type 129, and no 131 ever arrives.
        for (int uid = 201; uid <= 204; uid++) {
            rtc().onUserJoined(uid, 0);
            rtc().onRemoteAudioStateChanged(uid, 2, 0, 0);
        }
        // Drains the looper so the joins posted to the main thread are applied before the peer's
        // request.
        shadowOf(Looper.getMainLooper()).idle();
        p.send(125, la.getMUser());
        assertEquals(p.user.getUid(), p.await(129).getPeerInfo().getUid());
        assertNull(p.got(131));
    }

    @Test
    public void chatKeepsHistorySendsReceivesQuestionsAndMutesAll() throws Exception {
        loginAndOpenPortal("teacher1", "pass1");
        // Saved before entry with the flag true, which hasChat matches as isAsk.
        api.setChatSave("L101", "上次的问题", true).execute();
        Peer p = new Peer("1002", "L101");
        LiveActivity la = enter("toLive", L101);
        waitFor(() -> hasChat(la, "上次的问题", true));
        EditText talk = la.findViewById(R.id.et_talk);
        talk.setText("大家好");
        // IME_ACTION_SEND sends the text as the keyboard's send key would.
        talk.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("大家好", p.await(101).getChat());
        waitFor(() -> hasChat(la, "大家好", false) && backend.getChatMessages("L101").contains("大家好"));
        p.send(139, null, "老师好");
        waitFor(() -> hasChat(la, "老师好", true));
        click(la, R.id.iv_setting);
        assertEquals(View.VISIBLE, la.findViewById(R.id.rl_setting).getVisibility());
        // Muting all chat from the settings panel must reach the peer as a type-120 message.
        click(la, R.id.sb_chat);
        p.await(120);
    }

    @Test
    public void theKeyboardSendsNoEmptyChat() throws Exception {
        loginAndOpenPortal("teacher1", "pass1");
        Peer p = new Peer("1002", "L101");
        LiveActivity la = enter("toLive", L101);
        EditText talk = la.findViewById(R.id.et_talk);
        // The first send has empty text. The later checks show it produced neither an RTM message
        // nor a backend record.
        talk.onEditorAction(EditorInfo.IME_ACTION_SEND);
        talk.setText("大家好");
        talk.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The predicate skips any type-101 message that is not the real chat.
        p.await(101, e -> "大家好".equals(e.getChat()));
        waitFor(() -> backend.getChatMessages("L101").contains("大家好"));
        assertFalse(p.got.stream().anyMatch(e -> "".equals(e.getChat())) || backend.getChatMessages("L101").contains(""));
    }

    @Test
    public void barsShownAgainStayTheirTenSeconds() throws Exception {
        loginAndOpenPortal("teacher1", "pass1");
        LiveActivity la = enter("toLive", L101);
        // Worked timing: bars hidden at 0 s and shown again at 5 s must still show at 14 s (9 s
        // later) and be gone by 16 s. A leftover 10 s timer from the first showing would have
        // hidden them at 10 s.
        la.setMenu(false);
        idleFor(5000);
        la.setMenu(true);
        idleFor(9000);
        assertTrue(la.isMenuShow());
        idleFor(2000);
        assertFalse(la.isMenuShow());
    }

    @Test
    public void aLessonWithoutChatHistoryIsReported() {
        login("teacher1", "pass1");
        String[] got = new String[1];
        // Called directly, with no room open. L103 has no history, so onFailed gets code 4008, and
        // the test joins it to the message.
        LiveUtil.getHistoryMsg("L103", new LiveUtil.OnHistoryListener() {
            public void onChatSuccess(List<LiveChatEntity> chats) { got[0] = "chats " + chats.size(); }
            public void onFailed(int code, String msg) { got[0] = code + msg; }
        });
        waitFor(() -> got[0] != null);
        assertEquals("4008暂无历史消息", got[0]);
    }

    @Test
    public void managerMakesAnAssistantClosesAudioAndRemovesAMember() throws Exception {
        loginAndOpenPortal("teacher1", "pass1");
        Peer p = new Peer("1002", "L101");
        LiveActivity la = enter("toLive", L101);
        click(la, R.id.tv_manager);
        // The manager button starts the member screen, which is started here through the parcel
        // round trip.
        Activity members = start(waitForNextActivity(la));
        RecyclerView rows = members.findViewById(R.id.rv_member);
        until(() -> rows.getChildCount() == 2);
        assertEquals("成员管理（2人）", text(members, R.id.tv_manage));
        assertEquals("李老师", text(rows.getChildAt(1), R.id.tv_member_name));
        rows.getChildAt(1).findViewById(R.id.tv_member_aid).performClick();
        // The assistant button must send a type-112 message whose peer role is 1102.
        p.await(112, e -> e.getPeerInfo().getRoomRole() == 1102);
        p.send(136, null);
        // The peer's type-136 message makes its audio button appear in its row.
        until(() -> rows.getChildAt(1).findViewById(R.id.tv_member_audio).getVisibility() == View.VISIBLE);
        rows.getChildAt(1).findViewById(R.id.tv_member_audio).performClick();
        assertEquals(p.user.getUid(), p.await(108).getPeerInfo().getUid());
        rows.getChildAt(1).findViewById(R.id.tv_member_remove).performClick();
        shown(R.id.cb_dialog_content).findViewById(R.id.tv_dialog_right).performClick();
        assertEquals(p.user.getUid(), p.await(111).getPeerInfo().getUid());
        // Confirming the removal sends a type-111 message and sets the backend status to kick_out.
        assertEquals("kick_out", backend.getMemberStatus("L101", p.user.getUid()));
        until(() -> rows.getChildCount() == 1);
    }

    @Test
    public void removedMemberLeavesAndOnceRemovedForeverCannotReturn() throws Exception {
        loginAndOpenPortal("teacher2", "pass2");
        // Here teacher2 is the member and the peer plays user 1001, the lesson's main speaker.
        Peer main = new Peer("1001", "L103");
        LiveActivity la = enter("toLive", L103);
        main.send(111, la.getMUser());
        waitFor(() -> { idleFor(1000); return la.isFinishing(); });
        assertTrue(toastShown("你已被移出直播间"));
        // Removal ends the room with leave reason 4, and the portal passes it to the page as
        // reasonCode 4.
        assertEquals(4, returnToPortal(la).getIntExtra("leave_live_reason", 0));
        assertTrue(call("recvMessage").contains("\"reasonCode\":4"));
        LiveActivity again = enter("toLive", L103);
        int uid = again.getMUser().getUid();
        try {
            // A type-123 message ends the room with reason 3 and marks the member
            // kick_out_forever, so the next entry through the bridge is refused with a toast and
            // starts nothing.
            main.send(123, again.getMUser());
            waitFor(() -> { idleFor(1000); return again.isFinishing(); });
            assertEquals(3, shadowOf(again).getResultIntent().getIntExtra("leave_live_reason", 0));
            waitFor(() -> "kick_out_forever".equals(backend.getMemberStatus("L103", uid)));
            // screens.remove hands back the controller to close. The click guard is then cleared
            // so the next bridge call is not blocked.
            close(screens.remove(again));
            clearClicks();
            bridge("toLive", L103);
            waitFor(() -> toastShown("已被踢出课堂，不可再次加入。"));
            assertNull(shadowOf(portal).getNextStartedActivity());
        } finally {
            // Restores the member's status so other tests can enter L103.
            api.setRoomMemberStatus("L103", String.valueOf(uid), "none").execute();
        }
    }

    @Test
    public void fullRoomRefusesEntryAndALessonWithAStreamAddressOpensTheStream() throws Exception {
        loginAndOpenPortal("teacher2", "pass2");
        // A member count of 50 makes the room full. The finally block sets it back to 0.
        api.roomUpdateMember("L103", "50").execute();
        try {
            bridge("toLive", L103);
            waitFor(() -> toastShown("课堂人数已满，请稍后再试。"));
            // No loading dialog may be left showing after the refusal.
            assertNull(showing(LoadingDialog.class));
            assertNull(shadowOf(portal).getNextStartedActivity());
        } finally {
            api.roomUpdateMember("L103", "0").execute();
        }
        clearClicks();
        bridge("toLive", L101);
        // For this user, entering L101 opens LiveVideoActivity and not a room.
        assertEquals(LiveVideoActivity.class.getName(), waitForNextActivity(portal).getComponent().getClassName());
    }

    @Test
    public void memberFollowsMutedChatAndPushAndLeavesWhenTheLessonEnds() throws Exception {
        loginAndOpenPortal("teacher2", "pass2");
        Peer main = new Peer("1001", "L103");
        LiveActivity la = enter("toLive", L103);
        until(() -> "当前观课人数：2".equals(text(la, R.id.tv_member_count)));
        EditText talk = la.findViewById(R.id.et_talk);
        // Type 120 disables the input and shows the muted hint. Type 121 enables it again.
        main.send(120, null);
        waitFor(() -> !talk.isEnabled());
        assertEquals("全体禁言中", talk.getHint().toString());
        main.send(121, null);
        waitFor(talk::isEnabled);
        ViewPager2 pages = la.findViewById(R.id.view_pager);
        // Types 140, 117 and 119 move the pager to pages 2, 1 and 2 in turn.
        main.send(140, null);
        until(() -> pages.getCurrentItem() == 2);
        main.send(117, main.user);
        until(() -> pages.getCurrentItem() == 1);
        main.send(119, null);
        until(() -> pages.getCurrentItem() == 2);
        // Type 115 ends the room with a toast and leave reason 5.
        main.send(115, null);
        waitFor(() -> { idleFor(1000); return la.isFinishing(); });
        assertTrue(toastShown("直播已结束"));
        assertEquals(5, returnToPortal(la).getIntExtra("leave_live_reason", 0));
        assertTrue(call("recvMessage").contains("\"reasonCode\":5"));
    }

    @Test
    public void checkModeMemberAsksForTheMicrophoneAndIsClosedAndMuted() throws Exception {
        loginAndOpenPortal("teacher2", "pass2");
        Peer main = new Peer("1001", "L101");
        // Check mode takes a JSON object that holds the course code and the numeric id.
        LiveActivity la = enter("toLiveCheck", "{\"check\":{\"code\":\"L101\",\"id\":101}}");
        assertTrue(la.isCheck());
        click(la, R.id.tv_audio);
        // Asking for the microphone sends type 124. The main speaker's 126 reply leads to a 136
        // and a changed audio label.
        main.await(124);
        main.send(126, la.getMUser());
        main.await(136);
        assertEquals("静音", text(la, R.id.tv_audio));
        // Type 108 closes this user's audio, which the room acknowledges with a 137 and a toast.
        main.send(108, la.getMUser());
        main.await(137);
        assertTrue(toastShown("你的音频已被关闭"));
        // Type 113 disables the audio button and shows a toast.
        main.send(113, null);
        waitFor(() -> !la.findViewById(R.id.tv_audio).isEnabled());
        assertTrue(toastShown("主讲人已开启全员静音"));
    }

    @Test
    public void loginElsewhereEndsTheMainSpeakersRoom() throws Exception {
        loginAndOpenPortal("teacher1", "pass1");
        LiveActivity la = enter("toLive", L101);
        // A second RTM client logging in as 1001 plays the same account on another device. The
        // room must finish, set is_aborted and show a toast.
        RtmClient.createInstance(app, "", listener(RtmClientListener.class, null)).login(null, "1001", null);
        waitFor(() -> { idleFor(1000); return la.isFinishing(); });
        assertTrue(toastShown("你的账号已在其他设备登录"));
        assertTrue(shadowOf(la).getResultIntent().getBooleanExtra("is_aborted", false));
        // the room's reports go out as it closes; their answers come after
        waitFor(() -> "none".equals(backend.getMemberStatus("L101", la.getMUser().getUid())));
        // The room's reports go out as it closes. Once their answers are in, 3 s later the portal
        // finishes too.
        waitFor(() -> !backend.getRecords("ptr/login_conflict").isEmpty());
        idleFor(3000);
        assertTrue(portal.isFinishing());
    }

    // ---- the app's side: logging in, the portal, the room ----

    private void loginAndOpenPortal(String name, String password) {
        AppTestBase.login(name, password);
        api = ServiceGenerator.createService(LessonApi.class);
        // setup runs the portal through to resumed, so its page and bridge exist.
        portalScreen = Robolectric.buildActivity(LessonListActivity.class).setup();
        portal = portalScreen.get();
        screens.put(portal, portalScreen);
    }

    /** Calls the portal page's bridge method as the page does, off the main thread. */
    private void bridge(String method, String json) throws Exception {
        // The bridge object is read from the portal's WebView, and the method is looked up by name
        // as taking a single Object.
        Object js = ((DWebView) ((ViewGroup) portal.findViewById(R.id.fl_container)).getChildAt(0)).getJavascriptObject(null);
        // The call runs on its own thread, like the page's bridge thread, and join waits for it to
        // end.
        Thread t = new Thread(() -> {
            try {
                js.getClass().getMethod(method, Object.class).invoke(js, json);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        t.start();
        t.join();
    }

    /** Enters through the bridge and waits until the room shows its own user. */
    private LiveActivity enter(String method, String json) throws Exception {
        clearClicks();
        bridge(method, json);
        // The room's intent is kept in started so returnToPortal can deliver the result against it
        // later.
        started = waitForNextActivity(portal);
        LiveActivity la = start(started);
        // Entry counts as done only once the room's name view shows the user's real name.
        waitFor(() -> la.getMUser().getRealname().equals(text(la, R.id.tv_name)));
        return la;
    }

    /** Hands the room's result to the portal as the system does on return, then lets it report. */
    private Intent returnToPortal(Activity room) {
        Intent result = shadowOf(room).getResultIntent();
        close(screens.remove(room));
        DWebView web = (DWebView) ((ViewGroup) portal.findViewById(R.id.fl_container)).getChildAt(0);
        int reloads = shadowOf(web).getReloadInvocations();
        // Pausing before the result and resuming after it follows the system's order, which
        // delivers onActivityResult before onResume. A new page reload is the sign that the result
        // was handled.
        portalScreen.pause();
        shadowOf(portal).receiveResult(started, shadowOf(room).getResultCode(), result);
        portalScreen.resume();
        waitFor(() -> { idleFor(500); return shadowOf(web).getReloadInvocations() > reloads; });
        return result;
    }

    /** The argument of the latest call of the page handler, or "". */
    private String call(String handler) {
        DWebView web = (DWebView) ((ViewGroup) portal.findViewById(R.id.fl_container)).getChildAt(0);
        String arg = "";
        // Later calls overwrite earlier ones, so the last call wins. A handler that never ran
        // gives "".
        for (DWebView.HandlerCall c : web.getHandlerCalls()) if (c.method.equals(handler)) arg = String.valueOf(c.args[0]);
        return arg;
    }

    /** Starts the activity as the system does, with its extras copied through a parcel. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T start(Intent sent) throws Exception {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        // The parcel round trip serialises the extras as happens between activities. An extra that
        // cannot be parcelled fails here.
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The activity class is taken from the intent's component name.
        ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        screens.put(c.get(), c);
        return c.get();
    }

    /** Like waitFor, moving the clock a frame on each round so that views lay out. */
    private static void until(java.util.function.BooleanSupplier condition) {
        // Each round moves the clock one 16 ms frame before it tests the condition.
        waitFor(() -> { idleFor(16); return condition.getAsBoolean(); });
    }

    private static void close(ActivityController<?> c) {
        try {
            // A controller that is already destroyed throws here, and the error is ignored.
            c.pause().stop().destroy();
        } catch (RuntimeException ignored) {
            // already closed
        }
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // 100 ms of clock let the work the click posts run.
        idleFor(100);
    }

    private static String text(Object in, int id) {
        // The lookup depends on the argument's kind: Activity, Dialog, or else View. Anything else
        // throws ClassCastException.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id)
                : in instanceof android.app.Dialog ? ((android.app.Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    private static boolean hasChat(LiveActivity la, String text, boolean ask) {
        for (LiveChatEntity c : la.listChat) if (text.equals(c.getContent()) && c.isAsk() == ask) return true;
        return false;
    }

    /** The showing dialog that has the view. */
    private static android.app.Dialog shown(int id) {
        android.app.Dialog found = null;
        // Later dialogs replace earlier ones, so the last showing dialog that holds the view is
        // returned.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) found = d;
        return found;
    }

    private static void clearClicks() throws Exception {
        // The static mapLastTime map is cleared by reflection, removing every recorded click time.
        Field f = ClickUtil.class.getDeclaredField("mapLastTime");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).clear();
    }

    /** The event handler the app gave the RTC engine, to report what the engine would. */
    private static IRtcEngineEventHandler rtc() throws Exception {
        Field engine = RtcEngine.class.getDeclaredField("instance");
        Field handler = RtcEngine.class.getDeclaredField("handler");
        engine.setAccessible(true);
        handler.setAccessible(true);
        // Reads the static instance field and then its handler field by reflection.
        return (IRtcEngineEventHandler) handler.get(engine.get(null));
    }

    @SuppressWarnings("unchecked")
    private static <T> T listener(Class<T> type, java.util.function.Consumer<String> onText) {
        // Each listener is a dynamic proxy over the listener interface.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, m, args) -> {
            // Only onMessageReceived does anything, passing the message text on when a consumer is
            // given.
            if (m.getName().equals("onMessageReceived") && onText != null) onText.accept(((RtmMessage) args[0]).getText());
            // equals compares identity and hashCode returns 0, so the proxy can sit in
            // collections. Other methods return null.
            return m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? 0 : null;
        });
    }

    /** Another person in the room: their app's RTM client in the channel and their uid in the room. */
    private class Peer {
        /**
         * The test thread reads this list while the channel listener appends to it, so it allows
         * concurrent iteration.
         */
        final List<RtmMessageEntity> got = new CopyOnWriteArrayList<>();
        final UserInfo user;
        final RtmClient client;
        final RtmChannel channel;

        Peer(String id, String room) throws Exception {
            UserInfo me = new UserInfo();
            me.setId(id);
            // The backend's relation record gives this person's room view, including the uid used
            // in RTC events.
            user = UserInfo.copy(api.memberRelationRecord(new RoomRelationRecordBody(room, me)).execute().body());
            client = RtmClient.createInstance(app, "", listener(RtmClientListener.class, null));
            client.login(null, id, null);
            channel = client.createChannel(room, listener(RtmChannelListener.class,
                    text -> got.add(ModelParser.toObject(text, RtmMessageEntity.class))));
            channel.join(null);
        }

        void send(int type, UserInfo to, String... chat) {
            // Without a target user the message is built in its room-wide form. The chat text is
            // optional.
            RtmMessageEntity e = to == null ? new RtmMessageEntity(user, type) : new RtmMessageEntity(user, to, type);
            e.setChat(chat.length > 0 ? chat[0] : null);
            RtmMessage m = client.createMessage();
            m.setText(ModelParser.toJson(e));
            channel.sendMessage(m, new SendMessageOptions(), null);
        }

        /** The latest message of the type. */
        RtmMessageEntity got(int type) {
            RtmMessageEntity last = null;
            for (RtmMessageEntity e : got) if (e.getMsgType() == type) last = e;
            return last;
        }

        RtmMessageEntity await(int type) {
            return await(type, e -> true);
        }

        RtmMessageEntity await(int type, java.util.function.Predicate<RtmMessageEntity> test) {
            // Waits until some message of the type passes test. The return value is the latest of
            // that type, which may be a later one that did not pass.
            waitFor(() -> got.stream().anyMatch(e -> e.getMsgType() == type && test.test(e)));
            return got(type);
        }
    }
}
