package cn.edu.pellazo.aicfe.liveandroid.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.dialog.NormalDialog;
import cn.edu.pellazo.aicfe.liveandroid.entity.RtmMessageEntity;
import cn.edu.pellazo.aicfe.liveandroid.entity.UserInfo;
import cn.edu.pellazo.aicfe.liveandroid.net.ServiceGenerator;
import cn.edu.pellazo.aicfe.liveandroid.net.api.LessonApi;
import cn.edu.pellazo.aicfe.liveandroid.ui.coach.CoachActivity;
import cn.edu.pellazo.aicfe.liveandroid.ui.coach.CoachWaitingActivity;
import cn.edu.pellazo.aicfe.liveandroid.util.ModelParser;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmMessage;
import wendu.dsbridge.DWebView;

@RunWith(RobolectricTestRunner.class)
public class CoachSessionTest extends CoachTestBase {
    private RtmChannel channel;

    @Test
    public void theSessionAnswersAndRunsItsButtonsPagesAndChat() throws Exception {
        CoachActivity coach = startSession(61);
        ViewPager2 pager = coach.findViewById(R.id.view_pager);
        TextView change = coach.findViewById(R.id.tv_change);
        assertEquals(1, pager.getCurrentItem());

        // status questions of the other party
        say(135, null);
        waitMessage(136);
        say(138, null);
        waitMessage(134);
        say(102, null);
        waitMessage(104);
        say(144, null);
        assertEquals("1002", waitMessage(145).getPeerInfo().getId());

        // microphone and camera
        heard.clear();
        click(coach, R.id.tv_audio);
        assertEquals("解除静音", ((TextView) coach.findViewById(R.id.tv_audio)).getText().toString());
        waitMessage(137);
        click(coach, R.id.tv_video);
        assertEquals("关闭视频", ((TextView) coach.findViewById(R.id.tv_video)).getText().toString());
        waitMessage(133);
        waitFor(() -> last("logUserAction").has("objectId") && last("logUserAction").get("objectId").getAsString().equals("61"));
        assertEquals("open_video", last("logUserAction").get("action").getAsString());

        // the other party's device creates the whiteboard and opens it; the board button and the switch then move
        // between it and the video
        assertTrue(ServiceGenerator.createService(LessonApi.class).whiteboardCreate(coach.getRoomId()).execute().isSuccessful());
        say(140, null);
        waitFor(() -> pager.getCurrentItem() == 2);
        assertEquals("切换至视频", change.getText().toString());
        click(coach, R.id.tv_board);
        assertEquals(1, pager.getCurrentItem());
        click(coach, R.id.ll_change);
        assertEquals(2, pager.getCurrentItem());
        say(141, null);
        waitFor(() -> pager.getCurrentItem() == 1);

        // the other party shares its screen (uid 5), then stops
        IRtcEngineEventHandler rtc = rtcHandler();
        rtc.onRemoteVideoStateChanged(5, 2, 0, 0);
        waitFor(() -> pager.getCurrentItem() == 0);
        assertEquals(View.VISIBLE, coach.findViewById(R.id.ll_change).getVisibility());
        rtc.onRemoteVideoStateChanged(5, 0, 5, 0);
        waitFor(() -> pager.getCurrentItem() == 1);

        // chat both ways
        EditText talk = coach.findViewById(R.id.et_talk);
        talk.setText("老师好");
        talk.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("老师好", waitMessage(101).getChat());
        waitFor(() -> backend.getChatMessages(coach.getRoomId()).contains("老师好"));
        say(101, "你好");
        waitFor(() -> coach.listChat.size() == 2);
        assertEquals("你好", coach.listChat.get(1).getContent());
    }

    @Test
    public void endingTheSessionReportsItAndStopsTheStudyTime() throws Exception {
        CoachActivity coach = startSession(62);
        DWebView web = web();
        assertTrue(coachingReported(web, true));
        idleFor(90000);
        waitFor(() -> progressOf("62") == 1);

        click(coach, R.id.tv_end);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        waitFor(coach::isFinishing);
        assertTrue(backend.getRecords("guides/{id}/finish").stream().anyMatch(o -> o.get("id").getAsString().equals("62")));
        waitFor(() -> progressOf("62") == 2);
        assertTrue(coachingReported(web, false));
        waitHeard("onMemberLeft");
    }

    @Test
    public void theOtherPartyLeavingEndsTheSession() throws Exception {
        CoachActivity coach = startSession(63);
        channel.leave(null);
        waitFor(coach::isFinishing);
        assertEquals("课程已结束", lastToast());
        assertTrue(backend.getRecords("guides/{id}/finish").stream().anyMatch(o -> o.get("id").getAsString().equals("63")));
    }

    @Test
    public void theOtherPartyGoingOfflineEndsTheSession() throws Exception {
        RemoteInvitation invitation = callCoach(64, 2814);
        waitCallDialog();
        answer(invitation, "invitation_accept");
        CoachActivity coach = start(waitForNextActivity(lessons));
        // the tip is up: the app watches its peer by now
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof NormalDialog));
        other.logout(null);
        waitFor(coach::isFinishing);
        assertEquals("对方离线。", lastToast());
    }

    @Test
    public void theWaitingRoomOpensFromThePageAndGoesBack() throws Exception {
        page(api -> api.teacherOnline("{}"));
        Intent next = waitForNextActivity(lessons);
        assertEquals(CoachWaitingActivity.class.getName(), next.getComponent().getClassName());
        CoachWaitingActivity waiting = start(next);
        waiting.findViewById(R.id.iv_back).performClick();
        assertTrue(waiting.isFinishing());
    }

    /** The app calls teacher2, who joins the room and accepts; returns once the app has greeted the room. */
    private CoachActivity startSession(int guideId) throws Exception {
        RemoteInvitation invitation = callCoach(guideId, 2814);
        waitCallDialog();
        channel = other.createChannel(roomOf(invitation), recorder(RtmChannelListener.class));
        channel.join(null);
        answer(invitation, "invitation_accept");
        CoachActivity coach = start(waitForNextActivity(lessons));
        waitMessage(138);
        heard.clear();
        return coach;
    }

    /** teacher2 says something in the room. */
    private void say(int type, String chat) {
        UserInfo me = new UserInfo(12);
        me.setId("1002");
        me.setRealname("李老师");
        RtmMessageEntity msg = new RtmMessageEntity(me, type);
        msg.setChat(chat);
        RtmMessage text = other.createMessage();
        text.setText(ModelParser.toJson(msg));
        channel.sendMessage(text, null, null);
    }

    private static void click(CoachActivity coach, int id) {
        coach.findViewById(id).performClick();
        idleFor(10);
    }

    /** What teacher2's device's engine would report: the stand-in only reports the local user. */
    private static IRtcEngineEventHandler rtcHandler() throws Exception {
        Field instance = RtcEngine.class.getDeclaredField("instance");
        Field handler = RtcEngine.class.getDeclaredField("handler");
        instance.setAccessible(true);
        handler.setAccessible(true);
        return (IRtcEngineEventHandler) handler.get(instance.get(null));
    }

    private static boolean coachingReported(DWebView web, boolean status) {
        return web.getHandlerCalls().stream().anyMatch(call -> call.method.equals("coaching")
                && ModelParser.toObject(String.valueOf(call.args[0]), JsonObject.class).get("status").getAsBoolean() == status);
    }

    private static long progressOf(String guideId) {
        return backend.getRecords("guides/{id}/progress").stream().filter(o -> o.get("id").getAsString().equals(guideId)).count();
    }

    private static JsonObject last(String route) {
        List<JsonObject> records = backend.getRecords(route);
        return records.isEmpty() ? new JsonObject() : records.get(records.size() - 1);
    }
}
