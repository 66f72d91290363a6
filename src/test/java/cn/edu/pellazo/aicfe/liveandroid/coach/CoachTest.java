/*
 * Robolectric tests of coaching calls and sessions between the app, logged in through LoginUtil,
 * and a second RtmClient that acts as user 1002. That client's listeners are dynamic proxies that
 * append every callback to heard. waitHeard and waitMessage poll that list while waitFor runs the
 * main looper. Portal-page actions are made by calling LessonListActivity.JsApi on a separate
 * thread, and screens built through start are kept in started so closeScreens can close them
 * afterwards. Assertions read the backend's recorded requests and conference status, the shown
 * dialogs and toasts, and private fields reached by reflection.
 */
package cn.edu.pellazo.aicfe.liveandroid.coach;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.*;
import java.util.function.Consumer;
import java.util.function.Function;

import cn.edu.pellazo.aicfe.liveandroid.AppTestBase;
import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.dialog.CallDialog;
import cn.edu.pellazo.aicfe.liveandroid.dialog.NormalDialog;
import cn.edu.pellazo.aicfe.liveandroid.dialog.WithCheckboxDialog;
import cn.edu.pellazo.aicfe.liveandroid.entity.CallEntity;
import cn.edu.pellazo.aicfe.liveandroid.entity.RtmMessageEntity;
import cn.edu.pellazo.aicfe.liveandroid.entity.UserInfo;
import cn.edu.pellazo.aicfe.liveandroid.entity.ptr.ConfigBean;
import cn.edu.pellazo.aicfe.liveandroid.net.ServiceGenerator;
import cn.edu.pellazo.aicfe.liveandroid.net.api.LessonApi;
import cn.edu.pellazo.aicfe.liveandroid.ui.agora.AgoraRtmManager;
import cn.edu.pellazo.aicfe.liveandroid.ui.coach.CoachActivity;
import cn.edu.pellazo.aicfe.liveandroid.ui.coach.CoachWaitingActivity;
import cn.edu.pellazo.aicfe.liveandroid.ui.lesson.LessonListActivity;
import cn.edu.pellazo.aicfe.liveandroid.ui.live.Live2Fragment;
import cn.edu.pellazo.aicfe.liveandroid.ui.live.WhiteBoardFragment;
import cn.edu.pellazo.aicfe.liveandroid.ui.login.LoginUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.AVChatSoundPlayer;
import cn.edu.pellazo.aicfe.liveandroid.util.ClickUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.ModelParser;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.*;
import wendu.dsbridge.DWebView;

/**
 * Coaching calls between the app, logged in as teacher1 (1001) on its portal page, and teacher2 (1002), a second RTM
 * client whose callbacks are kept in {@link #heard}.
 */
@RunWith(RobolectricTestRunner.class)
public class CoachTest extends AppTestBase {
    private Application app;
    /**
     * The other party's client, logged in as 1002 during set-up; some tests log it out to end a
     * session from that side.
     */
    private RtmClient other;
    /**
     * The portal screen that every call starts from; waitForNextActivity(lessons) reads the intent
     * it launched for the session or the waiting room.
     */
    private LessonListActivity lessons;
    /** The other party's callbacks: method name, then its arguments. */
    private final List<Object[]> heard = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set only by startSession with joinRoom true or by the room-message test; say() sends through
     * it, so it can only be used after one of those has set it.
     */
    private RtmChannel channel;
    /**
     * Controllers of the activities built through start, in launch order, so closeScreens can
     * close later screens before the ones that opened them.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void logInBothParties() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted up front so the screens that check camera, microphone or storage find them
        // granted and show no prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the device has a ringtone, one second long
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Written by the login callback and polled by waitFor once the second client has been set
        // up.
        boolean[] in = {false};
        // The app's login runs asynchronously, so the other client is created and logged in while
        // it is still going; any failure or tips callback fails the test at once.
        LoginUtil.login(app, "teacher1", "pass1", new LoginUtil.LoginCallBack() {
            public void onLoginFailed(String msg) { fail(msg); }
            public void onLoginSuccess() { in[0] = true; }
            public void showLoginTips(ConfigBean bean) { fail("tips"); }
        });
        // Every listener of the other client is a recorder, so its callbacks, including call
        // events attached on the next line, land in heard.
        other = RtmClient.createInstance(app, "YOUR_AGORA_APP_ID", recorder(RtmClientListener.class));
        other.getRtmCallManager().setEventListener(recorder(RtmCallEventListener.class));
        other.login("token", "1002", null);
        waitFor(() -> in[0]);
        // Built through start so that closeScreens closes the portal as well.
        lessons = start(new Intent(app, LessonListActivity.class));
    }

    @After
    public void closeScreens() {
        // Walks the list backwards so each session screen closes before the portal that launched
        // it, then stops the call sound so a ring cannot carry into the next test.
        for (int i = started.size() - 1; i >= 0; i--) started.get(i).close();
        AVChatSoundPlayer.instance().stop();
    }

    // ---- calling and answering ----

    @Test
    public void callingACoachWhoAcceptsOpensTheSessionAsCreator() throws Exception {
        // The number of guide logs before the call, so waitLog returns the first record this call
        // adds rather than an older one.
        int logs = backend.getRecords("guides/operation/log").size();
        // The page asks to call 1002 for guide 55 in county 2814; the invitation is the one the
        // other client reports receiving.
        RemoteInvitation invitation = callCoach(55, 2814);
        String room = roomOf(invitation);
        CallDialog dialog = waitCallDialog();
        assertEquals("正在呼叫 黄岩 李老师", title(dialog));
        assertTrue(ringing());
        // The backend tracks the room's conference state; it reads calling while the invitation is
        // still open.
        assertEquals("calling", backend.getConferenceStatus(room));
        JsonObject log = waitLog(logs);
        assertEquals("call", log.get("action").getAsString());
        assertEquals("1002", log.get("receiverId").getAsString());

        answer(invitation, "invitation_accept");
        // Creator is true because the app placed the call, and the guide id is the 55 the page
        // passed in.
        assertSession(waitForNextActivity(lessons), room, true, "55");
        assertFalse(dialog.isShowing());
        assertFalse(ringing());
    }

    @Test
    public void answeringACallShowsTheCallerAndOpensTheSession() {
        // The invitation content carries guideId 77, so assertSession below expects 77 and creator
        // false.
        callApp("confB1", 2814);
        CallDialog dialog = waitCallDialog();
        assertEquals("黄岩 李老师 发起了邀请", title(dialog));
        dialog.findViewById(R.id.tv_dialog_accept).performClick();
        // Index 1 of the recorded arguments holds the response text the app attached to its
        // acceptance.
        assertEquals("invitation_accept", waitHeard("onLocalInvitationAccepted")[1]);

        assertSession(waitForNextActivity(lessons), "confB1", false, "77");
    }

    @Test
    public void aDeviceInARoomAnswersBusy() throws Exception {
        callApp("confB1", 2814);
        waitCallDialog().findViewById(R.id.tv_dialog_accept).performClick();
        CoachActivity coach = start(waitForNextActivity(lessons));
        waitFor(() -> joined(coach));
        // Earlier callbacks are dropped so the refusal awaited below can only come from the second
        // call.
        heard.clear();
        // ClickUtil keeps the last time of each guarded action; clearing it lets the second call
        // inside the same test pass the repeat guard.
        clearClickGuards();

        callApp("confB1", 2814);
        assertEquals("busyLine", waitHeard("onLocalInvitationRefused")[1]);
        // A busy device answers without showing any dialog and without leaving the open session.
        assertNull(showing(CallDialog.class));
        assertFalse(coach.isFinishing());
    }

    @Test
    public void refusingACallAnswersTheCaller() {
        int logs = backend.getRecords("guides/operation/log").size();
        callApp("confB1", 2814);
        CallDialog dialog = waitCallDialog();
        dialog.findViewById(R.id.tv_dialog_refuse).performClick();
        assertEquals("refuse", waitHeard("onLocalInvitationRefused")[1]);
        JsonObject log = waitLog(logs);
        assertEquals("refuse", log.get("action").getAsString());
        // On a refusal the log names the caller, 1002, rather than the receiver.
        assertEquals("1002", log.get("callerId").getAsString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aBusyCoachEndsInItsToastAndStatus() throws Exception {
        callEndsIn("busyLine", "busyLine", R.string.toast_invite_refused_busy);
    }

    @Test
    public void aRefusingCoachEndsInItsToastAndStatus() throws Exception {
        callEndsIn("refuse", "refuse", R.string.toast_invite_refused);
    }

    @Test
    public void anUnansweredCallTimesOut() throws Exception {
        // With no response the coach never answers, and the call must end in the overtime status.
        callEndsIn(null, "overtime", R.string.toast_invite_time_out);
    }

    @Test
    public void eitherSideCanCancelACall() throws Exception {
        // the app cancels its own call
        callCoach(55, 2814);
        CallDialog out = waitCallDialog();
        out.findViewById(R.id.tv_dialog_cancel).performClick();
        waitHeard("onRemoteInvitationCanceled");
        // Runs the looper's due delayed messages so the dialog's dismissal has taken effect before
        // it is checked.
        idleFor(10);
        assertFalse(out.isShowing());
        assertFalse(ringing());

        // the caller cancels a call to the app
        clearClickGuards();
        LocalInvitation invitation = callApp("confB1", 2814);
        CallDialog in = waitCallDialog();
        assertTrue(ringing());
        // The caller withdraws the invitation; the app should close its incoming dialog and stop
        // ringing.
        other.getRtmCallManager().cancelLocalInvitation(invitation, null);
        waitFor(() -> !in.isShowing());
        assertFalse(ringing());
    }

    @Test
    public void areasMissingFromTheLocalDatabaseAreLeftOutOfTheTitles() throws Exception {
        // County 9999 is absent from the local database, so the title shows only the name without
        // an area.
        callApp("confB1", 9999);
        CallDialog in = waitCallDialog();
        assertEquals("李老师 发起了邀请", title(in));
        in.findViewById(R.id.tv_dialog_refuse).performClick();

        callCoach(56, 9999);
        // showing returns the latest showing dialog, so this waits until a new dialog appears
        // rather than the refused one.
        waitFor(() -> showing(CallDialog.class) != null && showing(CallDialog.class) != in);
        assertEquals("正在呼叫 李老师", title(showing(CallDialog.class)));
    }

    @Test
    public void acceptingACallToAnEndedRoomSaysSo() throws Exception {
        // Closes the room through the same API the app uses before the call arrives, so accepting
        // it finds the room ended.
        assertTrue(ServiceGenerator.createService(LessonApi.class).roomClose("confB2").execute().isSuccessful());
        callApp("confB2", 2814);
        waitCallDialog().findViewById(R.id.tv_dialog_accept).performClick();
        waitFor(() -> toastShown("课程已结束，请加入其他课程。"));
        // No session screen may start for an ended room.
        assertNull(shadowOf(lessons).getNextStartedActivity());
    }

    /** The coach answers the call with this response, or not at all; the call ends in the toast and status. */
    private void callEndsIn(String response, String status, int toast) throws Exception {
        // Shared by the busy, refuse and timeout tests; the status is read from the backend for
        // the room named in the invitation content.
        RemoteInvitation invitation = callCoach(55, 2814);
        CallDialog dialog = waitCallDialog();
        if (response != null) {
            answer(invitation, response);
        } else {
            // The 28 s sleep plus up to 15 s in waitFor gives 43 s, which covers the 30 s expiry.
            Thread.sleep(28000); // the RTM service lets an invitation expire after 30 s
        }
        waitFor(() -> status.equals(backend.getConferenceStatus(roomOf(invitation))));
        assertTrue(toastShown(app.getString(toast)));
        assertFalse(dialog.isShowing());
        assertFalse(ringing());
    }

    /** The session opened with teacher2 in the room, with this user's uid there. */
    private static void assertSession(Intent next, String room, boolean creator, String guideId) {
        assertEquals(CoachActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(room, next.getStringExtra("room_id"));
        // The default is the opposite of the expected value, so a missing extra fails instead of
        // passing by default.
        assertEquals(creator, next.getBooleanExtra("creator", !creator));
        assertEquals(guideId, next.getStringExtra("guide_id"));
        assertEquals("1002", ((UserInfo) next.getSerializableExtra("other_user_info")).getId());
        // The uid the backend assigned to 1001 in this room must match the uid the session was
        // given.
        assertEquals(backend.getUid(room, "1001").intValue(), ((UserInfo) next.getSerializableExtra("user_info")).getUid());
    }

    /** The guide log posted after the first {@code before} ones. */
    private static JsonObject waitLog(int before) {
        // Records are appended in order, so index before is the first new one; with 3 earlier logs
        // this returns index 3.
        waitFor(() -> backend.getRecords("guides/operation/log").size() > before);
        return backend.getRecords("guides/operation/log").get(before);
    }

    // ---- the session and the waiting room ----

    @Test
    public void theSessionAnswersAndRunsItsButtonsPagesAndChat() throws Exception {
        CoachActivity coach = startSession(61, true);
        ViewPager2 pager = coach.findViewById(R.id.view_pager);
        TextView change = coach.findViewById(R.id.tv_change);
        // The session opens on page 1, the page it returns to after the board and the screen share
        // end.
        assertEquals(1, pager.getCurrentItem());

        // status questions of the other party: audio on, video off, no whiteboard, and a reply to the asker
        for (int[] question : new int[][]{{135, 136}, {138, 134}, {102, 104}}) {
            say(question[0], null);
            waitMessage(question[1]);
        }
        say(144, null);
        // This answer goes to the asker directly, so its peer info carries 1002.
        assertEquals("1002", waitMessage(145).getPeerInfo().getId());

        // microphone and camera
        heard.clear();
        click(coach, R.id.tv_audio);
        assertEquals("解除静音", ((TextView) coach.findViewById(R.id.tv_audio)).getText().toString());
        waitMessage(137);
        click(coach, R.id.tv_video);
        assertEquals("关闭视频", ((TextView) coach.findViewById(R.id.tv_video)).getText().toString());
        waitMessage(133);
        // last gives an empty object when nothing is recorded yet, so has() guards the read until
        // the log for guide 61 arrives.
        waitFor(() -> last("logUserAction").has("objectId") && last("logUserAction").get("objectId").getAsString().equals("61"));
        assertEquals("open_video", last("logUserAction").get("action").getAsString());

        // the other party's device creates the whiteboard and opens it; the board button and the switch then move
        // between it and the video
        assertTrue(ServiceGenerator.createService(LessonApi.class).whiteboardCreate(coach.getRoomId()).execute().isSuccessful());
        say(140, null);
        // the page moves at once; the board button's branch reads the board connected, after whiteboardGet's answer
        WhiteBoardFragment board = (WhiteBoardFragment) field(CoachActivity.class, "boardFragment").get(coach);
        waitFor(() -> pager.getCurrentItem() == 2 && board.isConnect());
        assertEquals("切换至视频", change.getText().toString());
        click(coach, R.id.tv_board);
        assertEquals(1, pager.getCurrentItem());
        // The switch goes back to the board, which shows it toggles between the two pages.
        click(coach, R.id.ll_change);
        assertEquals(2, pager.getCurrentItem());
        say(141, null);
        waitFor(() -> pager.getCurrentItem() == 1);

        // the other party shares its screen (uid 5), then stops
        IRtcEngineEventHandler rtc = rtcHandler();
        rtc.onRemoteVideoStateChanged(5, 2, 0, 0);
        waitFor(() -> pager.getCurrentItem() == 0);
        assertEquals(View.VISIBLE, coach.findViewById(R.id.ll_change).getVisibility());
        // A second state report for uid 5 ends the share, and the pager must return to page 1.
        rtc.onRemoteVideoStateChanged(5, 0, 5, 0);
        waitFor(() -> pager.getCurrentItem() == 1);

        // chat both ways
        EditText talk = coach.findViewById(R.id.et_talk);
        talk.setText("老师好");
        // Sending through the keyboard action takes the same path as the send key.
        talk.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("老师好", waitMessage(101).getChat());
        waitFor(() -> backend.getChatMessages(coach.getRoomId()).contains("老师好"));
        say(101, "你好");
        // Two entries: the line the app sent and the reply from teacher2.
        waitFor(() -> coach.listChat.size() == 2);
        assertEquals("你好", coach.listChat.get(1).getContent());
    }

    @Test
    public void endingTheSessionReportsItAndStopsTheStudyTime() throws Exception {
        CoachActivity coach = startSession(62, true);
        DWebView web = web();
        assertTrue(coachingReported(web, true));
        // Moves the looper clock on 90 s so the delayed study-time work falls due; exactly one
        // progress record is expected before the session ends.
        idleFor(90000);
        waitFor(() -> progressOf("62") == 1);

        click(coach, R.id.tv_end);
        // The end button asks for confirmation first; the right-hand button confirms.
        waitForDialog(WithCheckboxDialog.class).findViewById(R.id.tv_dialog_right).performClick();
        waitFor(coach::isFinishing);
        assertTrue(finished("62"));
        waitFor(() -> progressOf("62") == 2);
        assertTrue(coachingReported(web, false));
        // Leaving the room on the app's side shows up as a member leaving in teacher2's channel.
        waitHeard("onMemberLeft");
    }

    @Test
    public void theOtherPartyLeavingEndsTheSession() throws Exception {
        CoachActivity coach = startSession(63, true);
        // teacher2 leaving the room it joined in startSession ends the session with a toast.
        channel.leave(null);
        waitFor(coach::isFinishing);
        assertTrue(toastShown("课程已结束"));
        assertTrue(finished("63"));
    }

    @Test
    public void theOtherPartyGoingOfflineEndsTheSession() throws Exception {
        CoachActivity coach = startSession(64, false);
        // Logging teacher2 out makes the app see its peer as offline.
        other.logout(null);
        waitFor(coach::isFinishing);
        assertTrue(toastShown("对方离线。"));
    }

    @Test
    public void theTipGoesWithTheSessionWhenItEnds() throws Exception {
        CoachActivity coach = startSession(65, false);
        // With joinRoom false, startSession has already waited for this tip to show.
        NormalDialog tip = showing(NormalDialog.class);
        other.logout(null);
        waitFor(coach::isFinishing);
        // The session's controller, the last one started, is closed here and removed from the list
        // so closeScreens does not close it a second time.
        started.remove(started.size() - 1).close();
        assertFalse(tip.isShowing());
    }

    @Test
    public void aRoomMessageSentBeforeAnyRoomIsJoinedJoinsFirstAndAnswersOnce() {
        // teacher2 sits in the room first so it can receive the message the app sends once it has
        // joined.
        channel = other.createChannel("confB1", recorder(RtmChannelListener.class));
        channel.join(null);
        List<Boolean> answers = Collections.synchronizedList(new ArrayList<>());
        AgoraRtmManager.getInstance().sendChannelMessage(lessons, "confB1", new RtmMessageEntity(new UserInfo(12), 101), new ResultCallback<Void>() {
            public void onSuccess(Void v) { answers.add(true); }
            public void onFailure(ErrorInfo e) { answers.add(false); }
        });
        waitMessage(101);
        // Exactly one answer, a success, even though the send had to join the room first.
        assertEquals(List.of(true), answers);
    }

    @Test
    public void theWaitingRoomOpensFromThePageAndGoesBack() throws Exception {
        // The page's call with an empty JSON object is expected to open the waiting room.
        page(api -> api.teacherOnline("{}"));
        Intent next = waitForNextActivity(lessons);
        assertEquals(CoachWaitingActivity.class.getName(), next.getComponent().getClassName());
        CoachWaitingActivity waiting = start(next);
        waiting.findViewById(R.id.iv_back).performClick();
        assertTrue(waiting.isFinishing());
    }

    /** The app calls teacher2, who accepts (and joins the room); returns once the app has greeted the room. */
    private CoachActivity startSession(int guideId, boolean joinRoom) throws Exception {
        // Each caller passes its own guide id, so the backend records of one session can be told
        // apart by that id.
        RemoteInvitation invitation = callCoach(guideId, 2814);
        waitCallDialog();
        if (joinRoom) {
            channel = other.createChannel(roomOf(invitation), recorder(RtmChannelListener.class));
            channel.join(null);
        }
        // The answer is sent after teacher2 has joined the room, so the app finds it there when it
        // enters.
        answer(invitation, "invitation_accept");
        CoachActivity coach = start(waitForNextActivity(lessons));
        if (joinRoom) {
            // Message 138 is the app's greeting in the room, so reaching it means the app has
            // joined and sent.
            waitMessage(138);
        } else { // the tip is up: the app watches its peer by now
            waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof NormalDialog));
            waitFor(() -> joined(coach));
        }
        // Starts each test with an empty record, so waits match only what happens after set-up.
        heard.clear();
        return coach;
    }

    /** Whether the session's video page is in its channel: no answer of its joining comes after the test. */
    private static boolean joined(CoachActivity coach) {
        try {
            // Both the fragment and its joined flag are private, so they are read by reflection.
            return field(Live2Fragment.class, "isJoinSuccess").getBoolean(field(CoachActivity.class, "liveFragment").get(coach));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** teacher2 says something in the room. */
    private void say(int type, String chat) {
        // The sender carries id 1002 so the app treats the message as coming from the other party.
        UserInfo me = new UserInfo(12);
        me.setId("1002");
        me.setRealname("李老师");
        RtmMessageEntity msg = new RtmMessageEntity(me, type);
        msg.setChat(chat);
        RtmMessage text = other.createMessage();
        // Serialised with the same ModelParser the app uses to read room messages.
        text.setText(ModelParser.toJson(msg));
        channel.sendMessage(text, null, null);
    }

    private static void click(CoachActivity coach, int id) {
        coach.findViewById(id).performClick();
        // Runs the messages that the click posts with a short delay before the test checks the
        // screen.
        idleFor(10);
    }

    /** What teacher2's device's engine would report: the stand-in only reports the local user. */
    private static IRtcEngineEventHandler rtcHandler() throws Exception {
        // Reads the static engine instance and then its private handler; calling it injects remote
        // events directly.
        return (IRtcEngineEventHandler) field(RtcEngine.class, "handler").get(field(RtcEngine.class, "instance").get(null));
    }

    private static boolean coachingReported(DWebView web, boolean status) {
        // The coaching bridge call carries JSON in its first argument; its status flag is true
        // when the session starts and false when it ends.
        return web.getHandlerCalls().stream().anyMatch(call -> call.method.equals("coaching")
                && ModelParser.toObject(String.valueOf(call.args[0]), JsonObject.class).get("status").getAsBoolean() == status);
    }

    private static boolean finished(String guideId) {
        // Matches the finish records by the guide id the backend stored for the route.
        return backend.getRecords("guides/{id}/finish").stream().anyMatch(o -> o.get("id").getAsString().equals(guideId));
    }

    private static long progressOf(String guideId) {
        // Counts progress records for one guide, which the end-session test expects to rise from
        // one to two.
        return backend.getRecords("guides/{id}/progress").stream().filter(o -> o.get("id").getAsString().equals(guideId)).count();
    }

    private static JsonObject last(String route) {
        List<JsonObject> records = backend.getRecords(route);
        return records.isEmpty() ? new JsonObject() : records.get(records.size() - 1);
    }

    // ---- helpers ----

    private <T extends Activity> T start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the screen through create, start and resume, and the controller is
            // kept so the screen can be closed after the test.
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
            started.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private DWebView web() {
        // The portal's web view is the first child of its container.
        return (DWebView) ((FrameLayout) lessons.findViewById(R.id.fl_container)).getChildAt(0);
    }

    /** The portal page calls the bridge, off the main thread as DSBridge does. */
    private void page(Consumer<LessonListActivity.JsApi> call) throws InterruptedException {
        LessonListActivity.JsApi api = (LessonListActivity.JsApi) web().getJavascriptObject(null);
        // join() only waits for the bridge method to return; work it posts to the main looper
        // still needs waitFor.
        Thread bridge = new Thread(() -> call.accept(api));
        bridge.start();
        bridge.join();
    }

    /** The page's "call this coach" (teacher2, area 黄岩 unless another county is given); returns what 1002 receives. */
    private RemoteInvitation callCoach(int guideId, long countyId) throws InterruptedException {
        // The JSON is built by concatenation, with countyId and guideId left unquoted as numbers.
        page(api -> api.toCoach("{\"id\":\"1002\",\"name\":\"李老师\",\"countyId\":" + countyId + ",\"guideId\":" + guideId + "}"));
        // The received invitation is the first argument of the recorded callback.
        return (RemoteInvitation) waitHeard("onRemoteInvitationReceived")[0];
    }

    private void answer(RemoteInvitation invitation, String response) {
        // The response text is set before the reply so the app reads it, for example
        // invitation_accept, busyLine or refuse.
        invitation.setResponse(response);
        RtmCallManager calls = other.getRtmCallManager();
        if (response.equals("invitation_accept")) calls.acceptRemoteInvitation(invitation, null);
        else calls.refuseRemoteInvitation(invitation, null);
    }

    /** 1002 calls the app with the CallEntity JSON the app sends itself. */
    private LocalInvitation callApp(String roomId, long callerCountyId) {
        LocalInvitation invitation = other.getRtmCallManager().createLocalInvitation("1001");
        // guideId 77 and duration -1 are fixed here, which is why the answering tests expect guide
        // id 77.
        invitation.setContent("{\"roomId\":\"" + roomId + "\",\"callUser\":{\"id\":\"1002\",\"realname\":\"李老师\",\"countyId\":"
                + callerCountyId + "},\"receiveUser\":{\"id\":\"1001\",\"realname\":\"张老师\",\"countyId\":2809},"
                + "\"duration\":-1,\"guideId\":77}");
        // Sent without a callback, so the test only sees the outcome through the app's reaction or
        // the recorded callbacks.
        other.getRtmCallManager().sendLocalInvitation(invitation, null);
        return invitation;
    }

    private static String roomOf(RemoteInvitation invitation) {
        // The room id is parsed from the invitation's JSON content with the app's own parser.
        return ModelParser.toObject(invitation.getContent(), CallEntity.class).getRoomId();
    }

    private static CallDialog waitCallDialog() {
        return waitForDialog(CallDialog.class);
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString();
    }

    private static boolean ringing() throws Exception {
        // The sound player keeps its player only while playing, so a non-null field counts as
        // ringing.
        return field(AVChatSoundPlayer.class, "player").get(AVChatSoundPlayer.instance()) != null;
    }

    /** What the first of the other party's callbacks that the function accepts gives. */
    @SuppressWarnings("unchecked")
    private <T> T waitHeard(Function<Object[], T> match) {
        Object[] found = {null};
        waitFor(() -> {
            // A synchronized list does not lock its streams, so the stream must hold the list's
            // lock against callbacks added from other threads.
            synchronized (heard) {
                // Callbacks are searched in arrival order and the first one the function maps to a
                // non-null value wins.
                heard.stream().map(call -> match.apply(call)).filter(Objects::nonNull).findFirst().ifPresent(t -> found[0] = t);
            }
            return found[0] != null;
        });
        return (T) found[0];
    }

    private Object[] waitHeard(String method) {
        // Returns the recorded arguments of the first callback with this method name.
        return waitHeard(call -> call[0].equals(method) ? (Object[]) call[1] : null);
    }

    /** A room or peer message of this type that 1002 received from the app. */
    private RtmMessageEntity waitMessage(int type) {
        return waitHeard(call -> {
            // Room and peer messages both arrive as onMessageReceived, so this matches either kind
            // by its parsed type.
            if (!call[0].equals("onMessageReceived")) return null;
            RtmMessageEntity msg = ModelParser.toObject(((RtmMessage) ((Object[]) call[1])[0]).getText(), RtmMessageEntity.class);
            return msg.getMsgType() == type ? msg : null;
        });
    }

    /** A listener of the other party's client that keeps every call in {@link #heard}. */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Object methods such as equals, hashCode and toString are answered by the list
            // itself, so they are never recorded as callbacks.
            if (method.getDeclaringClass() == Object.class) return method.invoke(heard, args);
            heard.add(new Object[]{method.getName(), args});
            // Null is returned for every listener call, which assumes the listener methods return
            // nothing.
            return null;
        });
    }

    /**
     * Clears the same map that the base class clears between tests, for a second call inside one
     * test.
     */
    private static void clearClickGuards() throws Exception {
        ((Map<?, ?>) field(ClickUtil.class, "mapLastTime").get(null)).clear();
    }

    private static Field field(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
