package cn.edu.pellazo.aicfe.liveandroid.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.dialog.CallDialog;
import cn.edu.pellazo.aicfe.liveandroid.entity.UserInfo;
import cn.edu.pellazo.aicfe.liveandroid.net.ServiceGenerator;
import cn.edu.pellazo.aicfe.liveandroid.net.api.LessonApi;
import cn.edu.pellazo.aicfe.liveandroid.ui.coach.CoachActivity;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;

@RunWith(RobolectricTestRunner.class)
public class CoachCallTest extends CoachTestBase {

    @Test
    public void callingACoachWhoAcceptsOpensTheSessionAsCreator() throws Exception {
        int logs = backend.getRecords("guides/operation/log").size();
        RemoteInvitation invitation = callCoach(55, 2814);
        String room = roomOf(invitation);
        CallDialog dialog = waitCallDialog();
        assertEquals("正在呼叫 黄岩 李老师", title(dialog));
        assertTrue(ringing());
        assertEquals("calling", backend.getConferenceStatus(room));
        JsonObject log = waitLog(logs);
        assertEquals("call", log.get("action").getAsString());
        assertEquals("1002", log.get("receiverId").getAsString());

        answer(invitation, "invitation_accept");
        Intent next = waitForNextActivity(lessons);
        assertFalse(dialog.isShowing());
        assertFalse(ringing());
        assertEquals(CoachActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(room, next.getStringExtra("room_id"));
        assertTrue(next.getBooleanExtra("creator", false));
        assertEquals("55", next.getStringExtra("guide_id"));
        assertEquals("1002", ((UserInfo) next.getSerializableExtra("other_user_info")).getId());
        assertEquals(backend.getUid(room, "1001").intValue(), ((UserInfo) next.getSerializableExtra("user_info")).getUid());
    }

    @Test
    public void answeringACallShowsTheCallerAndOpensTheSession() {
        callApp("confB1", 2814);
        CallDialog dialog = waitCallDialog();
        assertEquals("黄岩 李老师 发起了邀请", title(dialog));
        dialog.findViewById(R.id.tv_dialog_accept).performClick();
        assertEquals("invitation_accept", waitHeard("onLocalInvitationAccepted")[1]);

        Intent next = waitForNextActivity(lessons);
        assertEquals(CoachActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("confB1", next.getStringExtra("room_id"));
        assertFalse(next.getBooleanExtra("creator", true));
        assertEquals("77", next.getStringExtra("guide_id"));
        assertEquals("1002", ((UserInfo) next.getSerializableExtra("other_user_info")).getId());
        assertEquals(backend.getUid("confB1", "1001").intValue(), ((UserInfo) next.getSerializableExtra("user_info")).getUid());
    }

    @Test
    public void aDeviceInARoomAnswersBusy() throws Exception {
        callApp("confB1", 2814);
        waitCallDialog().findViewById(R.id.tv_dialog_accept).performClick();
        CoachActivity coach = start(waitForNextActivity(lessons));
        heard.clear();
        clearClickGuards();

        callApp("confB1", 2814);
        assertEquals("busyLine", waitHeard("onLocalInvitationRefused")[1]);
        assertFalse(ShadowDialog.getLatestDialog() instanceof CallDialog && ShadowDialog.getLatestDialog().isShowing());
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
        assertEquals("1002", log.get("callerId").getAsString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aBusyCoachEndsInItsToastAndStatus() throws Exception {
        RemoteInvitation invitation = callCoach(55, 2814);
        CallDialog dialog = waitCallDialog();
        answer(invitation, "busyLine");
        waitFor(() -> "busyLine".equals(backend.getConferenceStatus(roomOf(invitation))));
        assertEquals(app.getString(R.string.toast_invite_refused_busy), lastToast());
        assertFalse(dialog.isShowing());
        assertFalse(ringing());
    }

    @Test
    public void aRefusingCoachEndsInItsToastAndStatus() throws Exception {
        RemoteInvitation invitation = callCoach(55, 2814);
        CallDialog dialog = waitCallDialog();
        answer(invitation, "refuse");
        waitFor(() -> "refuse".equals(backend.getConferenceStatus(roomOf(invitation))));
        assertEquals(app.getString(R.string.toast_invite_refused), lastToast());
        assertFalse(dialog.isShowing());
        assertFalse(ringing());
    }

    @Test
    public void anUnansweredCallTimesOut() throws Exception {
        RemoteInvitation invitation = callCoach(55, 2814);
        CallDialog dialog = waitCallDialog();
        waitHeard("onRemoteInvitationReceived");
        Thread.sleep(28000); // the RTM service lets an invitation expire after 30 s
        waitFor(() -> "overtime".equals(backend.getConferenceStatus(roomOf(invitation))));
        assertEquals(app.getString(R.string.toast_invite_time_out), lastToast());
        assertFalse(dialog.isShowing());
        assertFalse(ringing());
    }

    @Test
    public void eitherSideCanCancelACall() throws Exception {
        // the app cancels its own call
        callCoach(55, 2814);
        CallDialog out = waitCallDialog();
        out.findViewById(R.id.tv_dialog_cancel).performClick();
        waitHeard("onRemoteInvitationCanceled");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(out.isShowing());
        assertFalse(ringing());

        // the caller cancels a call to the app
        clearClickGuards();
        LocalInvitation invitation = callApp("confB1", 2814);
        CallDialog in = waitCallDialog();
        assertTrue(ringing());
        other.getRtmCallManager().cancelLocalInvitation(invitation, null);
        waitFor(() -> !in.isShowing());
        assertFalse(ringing());
    }

    @Test
    public void areasMissingFromTheLocalDatabaseAreLeftOutOfTheTitles() throws Exception {
        callApp("confB1", 9999);
        CallDialog in = waitCallDialog();
        assertEquals("李老师 发起了邀请", title(in));
        in.findViewById(R.id.tv_dialog_refuse).performClick();

        callCoach(56, 9999);
        waitFor(() -> ShadowDialog.getLatestDialog() != in && ShadowDialog.getLatestDialog() instanceof CallDialog);
        assertEquals("正在呼叫 李老师", title(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void acceptingACallToAnEndedRoomSaysSo() throws Exception {
        assertTrue(ServiceGenerator.createService(LessonApi.class).roomClose("confB2").execute().isSuccessful());
        callApp("confB2", 2814);
        waitCallDialog().findViewById(R.id.tv_dialog_accept).performClick();
        waitFor(() -> "课程已结束，请加入其他课程。".equals(lastToast()));
        assertNull(shadowOf(lessons).getNextStartedActivity());
    }

    /** The guide log posted after the first {@code before} ones. */
    private static JsonObject waitLog(int before) {
        waitFor(() -> backend.getRecords("guides/operation/log").size() > before);
        return backend.getRecords("guides/operation/log").get(before);
    }
}
